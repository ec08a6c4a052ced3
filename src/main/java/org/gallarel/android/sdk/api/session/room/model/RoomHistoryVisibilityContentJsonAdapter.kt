/*
 * Converts RoomHistoryVisibilityContent to and from a JSON object with one key,
 * history_visibility. Reading walks the object key by key and records in a bit mask whether that
 * key appeared. It then calls either the plain constructor or a reflected defaults constructor, so
 * the class's own default fills an absent value. Writing always emits the single key.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class RoomHistoryVisibilityContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomHistoryVisibilityContent>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("history_visibility")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "historyVisibilityStr")

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; it is looked up
     * by reflection only on a read where the key is absent.
     */
    @Volatile
    private var constructorRef: Constructor<RoomHistoryVisibilityContent>? = null

    override fun toString(): String {
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("RoomHistoryVisibilityContent")
            append(')') }
    }

    override fun fromJson(reader: JsonReader): RoomHistoryVisibilityContent {
        var historyVisibilityStr: String? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other key; that key's
            // name and value are skipped, so extra keys are ignored.
            when (reader.selectName(options)) {
                0 -> {
                    historyVisibilityStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x1.inv() is -2, meaning only bit 0 is cleared and history_visibility was read. An
        // explicit JSON null also counts as read and passes null rather than the default. For {}
        // mask0 stays -1, and control goes to the defaults constructor.
        if (mask0 == 0x1.inv()) {
            return RoomHistoryVisibilityContent(
                historyVisibilityStr = historyVisibilityStr)
        }
        // Missing fields: let the synthetic defaults constructor fill them in
        var localConstructor: Constructor<RoomHistoryVisibilityContent>? = this.constructorRef
        if (localConstructor == null) {
            localConstructor = RoomHistoryVisibilityContent::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Set bits of mask0 select which parameters take their declared defaults, and the trailing
        // null fills the marker parameter.
        return localConstructor.newInstance(
            historyVisibilityStr,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomHistoryVisibilityContent?) {
        // A null value is rejected instead of being written as JSON null; wrapping the adapter
        // with nullSafe() is what handles null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("history_visibility")
        nullableStringAdapter.toJson(writer, value_.historyVisibilityStr)
        writer.endObject()
    }
}
