/*
 * Converts the rooms part of a sync response between JSON and RoomsSyncResponse, with maps under
 * join, invite and leave. fromJson reads each known key through a map adapter, rejects a JSON null
 * for any of them, and clears one mask bit per key seen. An absent key leaves its bit set, so the
 * Kotlin defaults constructor supplies an empty map; only when all three arrive is the constructor
 * called directly.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomsSyncResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RoomsSyncResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("join", "invite", "leave")

    /**
     * Shared by join and leave, which both hold RoomSync values.
     */
    private val mapOfStringRoomSyncAdapter:
            JsonAdapter<Map<String, RoomSync>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
        String::class.java, RoomSync::class.java), emptySet(), "join")

    private val mapOfStringInvitedRoomSyncAdapter:
            JsonAdapter<Map<String, InvitedRoomSync>> = moshi.adapter(Types.newParameterizedType(Map::class.java,
        String::class.java, InvitedRoomSync::class.java), emptySet(), "invite")

    @Volatile
    private var constructorRef: Constructor<RoomsSyncResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RoomsSyncResponse)"

    override fun fromJson(reader: JsonReader): RoomsSyncResponse {
        var mask0 = -1
        reader.beginObject()
        // These start null; that is harmless on the reflective path because an unset key's mask
        // bit makes the constructor use its default instead.
        var join: Map<String, RoomSync>? = null
        var invite: Map<String, InvitedRoomSync>? = null
        var leave: Map<String, RoomSync>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // join
                    join =
                        mapOfStringRoomSyncAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("join", "join", reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    // invite
                    invite =
                        mapOfStringInvitedRoomSyncAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("invite", "invite", reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    // leave
                    leave =
                        mapOfStringRoomSyncAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("leave", "leave", reader)
                    mask0 = mask0 and (0x4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The !! below cannot fail: reaching this mask means all three branches ran, and each
        // throws on null.
        if (mask0 == (0xfffffff8).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomsSyncResponse(
                join!!,
                invite!!,
                leave!!
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomsSyncResponse> = this.constructorRef ?:
            RoomsSyncResponse::class.java.getDeclaredConstructor(Map::class.java, Map::class.java, Map::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Absent maps are passed as null with their mask bits set, and the defaults
            // constructor replaces them with emptyMap.
            return localConstructor.newInstance(
                join,
                invite,
                leave,
                mask0,
                null
            )
        }
    }

    /**
     * The three properties are non-null, so every key is written with a map, possibly empty, in a
     * fixed order.
     */
    override fun toJson(writer: JsonWriter, value_: RoomsSyncResponse?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("join")
        mapOfStringRoomSyncAdapter.toJson(writer, value_.join)

        writer.name("invite")
        mapOfStringInvitedRoomSyncAdapter.toJson(writer, value_.invite)

        writer.name("leave")
        mapOfStringRoomSyncAdapter.toJson(writer, value_.leave)

        writer.endObject()
    }
}
