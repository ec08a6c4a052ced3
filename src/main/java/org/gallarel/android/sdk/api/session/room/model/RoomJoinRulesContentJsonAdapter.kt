/*
 * Maps RoomJoinRulesContent to a JSON object that holds join_rule as a string and allow as a list
 * of RoomJoinRulesAllowEntry objects. Reading tracks each key's presence in a two-bit mask. When
 * both keys appear the plain constructor is used; otherwise a reflected defaults constructor,
 * cached after its first lookup, lets absent properties take their declared defaults. Writing
 * always emits both keys in the same order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

class RoomJoinRulesContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RoomJoinRulesContent>() {

    private val options: JsonReader.Options =
            JsonReader.Options.of("join_rule", "allow")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter<String?>(String::class.java, emptySet(), "joinRulesStr")

    /**
     * The list adapter decodes and encodes each element with whatever adapter Moshi resolves for
     * RoomJoinRulesAllowEntry.
     */
    private val nullableListOfRoomJoinRulesAllowEntryAdapter: JsonAdapter<List<RoomJoinRulesAllowEntry>?> =
            moshi.adapter<List<RoomJoinRulesAllowEntry>?>(Types.newParameterizedType(List::class.java,
                RoomJoinRulesAllowEntry::class.java), emptySet(), "allowList")

    @Volatile
    private var constructorRef: Constructor<RoomJoinRulesContent>? = null

    override fun toString(): String {
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("RoomJoinRulesContent")
            append(')') }
    }

    override fun fromJson(reader: JsonReader): RoomJoinRulesContent {
        var joinRulesStr: String? = null
        var allowList: List<RoomJoinRulesAllowEntry>? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    joinRulesStr = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }

                1 -> {
                    // An explicit JSON null for allow still clears bit 1, so allowList stays null
                    // instead of taking its default.
                    allowList = nullableListOfRoomJoinRulesAllowEntryAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0x3.inv() is -4, with bits 0 and 1 both cleared. For example, {"join_rule":"public"}
        // leaves mask0 at -2 with bit 1 still set, so allowList falls back to its default through
        // the reflected constructor.
        if (mask0 == 0x3.inv()) {
            return RoomJoinRulesContent(
                joinRulesStr = joinRulesStr,
                allowList = allowList)
        }
        // Missing fields: let the synthetic defaults constructor fill them in
        var localConstructor: Constructor<RoomJoinRulesContent>? = this.constructorRef
        if (localConstructor == null) {
            // The parameter types must match the class's declared properties, followed by the Int
            // mask and the marker. A property added to RoomJoinRulesContent needs its type here,
            // its own mask bit and a matching argument in newInstance.
            localConstructor = RoomJoinRulesContent::class.java.getDeclaredConstructor(String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        return localConstructor.newInstance(
            joinRulesStr,
            allowList,
            mask0,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: RoomJoinRulesContent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("join_rule")
        nullableStringAdapter.toJson(writer, value_.joinRulesStr)
        writer.name("allow")
        nullableListOfRoomJoinRulesAllowEntryAdapter.toJson(writer, value_.allowList)
        writer.endObject()
    }
}
