/*
 * Maps PollQuestion to a JSON object holding question text under two keys: org.gallarel.msc1767.text
 * for unstableQuestion and m.text for question. fromJson reads either key or both with one shared
 * nullable string adapter and tracks which ones appeared in a bit mask. It then builds the object
 * directly or through the cached defaults constructor. toJson always writes both keys.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class PollQuestionJsonAdapter(moshi: Moshi) : JsonAdapter<PollQuestion>() {
    private val options =
            JsonReader.Options.of("org.gallarel.msc1767.text", "m.text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "unstableQuestion")

    @Volatile
    private var constructorRef: Constructor<PollQuestion>? = null

    override fun toString(): String {
        return buildString(34) {
            append("GeneratedJsonAdapter(").append("PollQuestion").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PollQuestion {
        var localMQuestion: String? = null
        var localQuestion: String? = null
        // Bit 0 tracks org.gallarel.msc1767.text and bit 1 tracks m.text. A present key clears its
        // bit even when its value is null, so an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localMQuestion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    localQuestion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: a body with only m.text clears bit 1 and leaves 0xfffffffe, so the reflective
        // path runs and unstableQuestion receives its default.
        return if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PollQuestion(
                    unstableQuestion = localMQuestion,
                    question = localQuestion
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<PollQuestion> = this.constructorRef ?: PollQuestion::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The mask goes in the int slot after the two strings, and its set bits tell the
            // constructor which defaults to use.
            localConstructor.newInstance(
                    localMQuestion,
                    localQuestion,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PollQuestion?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written in this order whatever the input held, so the output always
        // carries both even when the input had only one.
        writer.name("org.gallarel.msc1767.text")
        nullableStringAdapter.toJson(writer, value.unstableQuestion)
        writer.name("m.text")
        nullableStringAdapter.toJson(writer, value.question)
        writer.endObject()
    }
}
