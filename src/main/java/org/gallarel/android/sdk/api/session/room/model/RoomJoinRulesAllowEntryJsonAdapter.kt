/*
 * Reads and writes RoomJoinRulesAllowEntry as a JSON object with the keys room_id and type, both
 * handled by one shared nullable String adapter. No presence mask is kept here: a missing key
 * leaves its property null, and the constructor is always called directly.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RoomJoinRulesAllowEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinRulesAllowEntry>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("room_id", "type")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "roomId")

    override fun toString(): String {
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("RoomJoinRulesAllowEntry")
            append(')') }
    }

    override fun fromJson(reader: JsonReader): RoomJoinRulesAllowEntry {
        var roomId: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped, and a repeated key overwrites the earlier value, so the
            // last occurrence wins.
            when (reader.selectName(options)) {
                0 -> roomId = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RoomJoinRulesAllowEntry(
            roomId = roomId,
            type = type)
    }

    override fun toJson(writer: JsonWriter, value_: RoomJoinRulesAllowEntry?) {
        // Writing a null entry throws. Otherwise both keys are written in a fixed order, and
        // whether a null property value appears in the output depends on the writer's
        // serializeNulls setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("room_id")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
