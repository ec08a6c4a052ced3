/*
 * Converts RoomKeyShareRequest to and from a JSON object with the keys action,
 * requesting_device_id, request_id and body. The three string keys share one nullable string
 * adapter. The body value goes to the RoomKeyRequestBody adapter that Moshi supplies, which parses
 * and writes the nested object in turn. fromJson tracks the keys it has seen in a bit mask to
 * choose between the direct constructor and the cached Kotlin defaults constructor. toJson emits
 * the four keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.io.IOException
import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

class RoomKeyShareRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RoomKeyShareRequest>() {
    /**
     * The positions 0 to 3 here are the selectName results handled in fromJson, and any other key
     * yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("action",
            "requesting_device_id",
            "request_id",
            "body")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "action")

    /**
     * Resolved through Moshi, so the nested body uses whatever adapter is registered for
     * RoomKeyRequestBody.
     */
    private val nullableRoomKeyRequestBodyAdapter: JsonAdapter<RoomKeyRequestBody?> =
            moshi.adapter(RoomKeyRequestBody::class.java, emptySet(), "body")

    @Volatile
    private var constructorRef: Constructor<RoomKeyShareRequest>? = null

    /**
     * The capacity of 41 is the length of GeneratedJsonAdapter(RoomKeyShareRequest): 21 + 19 + 1.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(")
        append("RoomKeyShareRequest")
        append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RoomKeyShareRequest {
        var action: String? = null
        var requestingDeviceId: String? = null
        var requestId: String? = null
        var body: RoomKeyRequestBody? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Skipping the value as a whole keeps the reader at the next key, even when
                    // that value is an object or an array.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    action = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    requestingDeviceId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    requestId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    // A JSON null for body stores null and still clears bit 8, so the defaults
                    // constructor will not replace it.
                    body = nullableRoomKeyRequestBodyAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()
        // All four keys present gives 0xfffffff0. Example: if only action and request_id are
        // present, the mask is 0xfffffffa, so requestingDeviceId and body fall back to their
        // defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            RoomKeyShareRequest(action = action, requestingDeviceId = requestingDeviceId,
                    requestId = requestId, body = body)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomKeyShareRequest> = this.constructorRef ?:
            RoomKeyShareRequest::class.java.getDeclaredConstructor(String::class.java, // action
                    String::class.java, // requestingDeviceId
                    String::class.java, // requestId
                    RoomKeyRequestBody::class.java, // body
                    Int::class.javaPrimitiveType, // mask0
                    DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(action,
                    requestingDeviceId,
                    requestId,
                    body,
                    mask0, /* DefaultConstructorMarker */null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: RoomKeyShareRequest?) {
        // Because this throws instead of writing a JSON null, a nullable RoomKeyShareRequest must
        // go through a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("action")
        nullableStringAdapter.toJson(writer, value_.action)
        writer.name("requesting_device_id")
        nullableStringAdapter.toJson(writer, value_.requestingDeviceId)
        writer.name("request_id")
        nullableStringAdapter.toJson(writer, value_.requestId)
        writer.name("body")
        nullableRoomKeyRequestBodyAdapter.toJson(writer, value_.body)
        writer.endObject()
    }
}
