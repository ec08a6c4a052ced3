/*
 * Reads and writes PollResponse as a JSON object whose only known key is answers, a nullable list
 * of strings handled by a parameterized list adapter. Any other key is skipped. When answers is
 * missing, the object is built through the cached defaults constructor with a mask that asks for
 * the default.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PollResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PollResponse>() {
    private val options =
            JsonReader.Options.of("answers")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "answers")

    @Volatile
    private var constructorRef: Constructor<PollResponse>? = null

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("PollResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PollResponse {
        var answers: List<String>? = null
        // Only bit 0 matters here. It is cleared when answers is read, so a present key gives
        // 0xfffffffe and an absent one leaves -1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    answers = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If answers appeared, even as null, the value goes straight to the constructor; an
        // explicit null is kept rather than replaced by the default.
        return if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PollResponse(
                    answers = answers
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<PollResponse> = this.constructorRef ?: PollResponse::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Here mask0 is still -1, so the set bit 0 makes the constructor use the default for
            // answers; the null fills the marker slot.
            localConstructor.newInstance(
                    answers,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PollResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("answers")
        nullableListOfStringAdapter.toJson(writer, value.answers)
        writer.endObject()
    }
}
