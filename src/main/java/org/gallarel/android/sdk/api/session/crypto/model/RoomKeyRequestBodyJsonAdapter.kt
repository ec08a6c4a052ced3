/*
 * Converts RoomKeyRequestBody to and from a JSON object with the snake_case keys algorithm,
 * room_id, sender_key and session_id. All four fields are nullable strings, so one string adapter
 * serves every key. fromJson marks in a bit mask which keys it saw. When all four appeared it
 * calls the direct constructor, and otherwise the Kotlin defaults constructor, which is found once
 * by reflection and then cached. toJson writes the keys back in a fixed order.
 */
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException
import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

class RoomKeyRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<RoomKeyRequestBody>() {
    private val options: JsonReader.Options = JsonReader.Options.of("algorithm",
            "room_id",
            "sender_key",
            "session_id")

    /**
     * This one adapter is shared by all four keys, because each of them is a nullable string.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "algorithm")

    @Volatile
    private var constructorRef: Constructor<RoomKeyRequestBody>? = null

    /**
     * The capacity of 40 matches the length of GeneratedJsonAdapter(RoomKeyRequestBody): 21 + 18 +
     * 1.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("RoomKeyRequestBody")
        append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RoomKeyRequestBody {
        var algorithm: String? = null
        var roomId: String? = null
        var senderKey: String? = null
        var sessionId: String? = null
        // The bits 1, 2, 4 and 8 track algorithm, room_id, sender_key and session_id, and a bit
        // left set means that key never appeared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate key is read again, and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    algorithm = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    senderKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    sessionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 is -1 with its low four bits cleared, reached only when all four keys were
        // read. Example: a body with only room_id and session_id leaves the mask at 0xfffffff5, so
        // algorithm and senderKey take their defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RoomKeyRequestBody(
                    algorithm = algorithm,
                    roomId = roomId,
                    senderKey = senderKey,
                    sessionId = sessionId
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomKeyRequestBody> = this.constructorRef ?:
            RoomKeyRequestBody::class.java.getDeclaredConstructor(String::class.java, // algorithm
                    String::class.java, // roomId
                    String::class.java, // senderKey
                    String::class.java, // sessionId
                    Int::class.javaPrimitiveType, // mask0
                    DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // The mask is passed through unchanged, so the constructor applies defaults only to
            // the parameters whose bits are still set.
            localConstructor.newInstance(algorithm,
                    roomId,
                    senderKey,
                    sessionId,
                    mask0, /* DefaultConstructorMarker */null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: RoomKeyRequestBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes the keys in a fixed order whatever the input order was, and null values follow
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("algorithm")
        nullableStringAdapter.toJson(writer, value_.algorithm)
        writer.name("room_id")
        nullableStringAdapter.toJson(writer, value_.roomId)
        writer.name("sender_key")
        nullableStringAdapter.toJson(writer, value_.senderKey)
        writer.name("session_id")
        nullableStringAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
