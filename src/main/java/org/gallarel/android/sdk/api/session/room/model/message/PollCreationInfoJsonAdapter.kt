/*
 * Converts PollCreationInfo to and from a JSON object with the keys question, kind, max_selections
 * and answers. fromJson reads the keys in any order and hands each value to a per-type adapter
 * taken from the Moshi instance at construction. It also records in a bit mask which keys
 * appeared. The mask then decides between the plain constructor and a reflective call to Kotlin's
 * defaults constructor, which is cached in constructorRef. toJson writes all four keys in a fixed
 * order.
 */
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class PollCreationInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PollCreationInfo>() {
    /**
     * The order of these strings fixes the indexes that selectName returns in fromJson, so
     * reordering them changes which branch handles which key.
     */
    private val options =
            JsonReader.Options.of("question", "kind", "max_selections", "answers")

    private val nullablePollQuestionAdapter: JsonAdapter<PollQuestion?> =
            moshi.adapter(PollQuestion::class.java, emptySet(), "question")

    private val nullablePollTypeAdapter: JsonAdapter<PollType?> =
            moshi.adapter(PollType::class.java, emptySet(), "kind")

    /**
     * Non-nullable: a JSON null for max_selections makes fromJson throw rather than fall back to a
     * default.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxSelections")

    private val nullableListOfPollAnswerAdapter: JsonAdapter<List<PollAnswer>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PollAnswer::class.java), emptySet(), "answers")

    /**
     * Looked up on the first read that lacks some key and reused afterwards; concurrent first
     * reads may each look it up and store their own result.
     */
    @Volatile
    private var constructorRef: Constructor<PollCreationInfo>? = null

    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("PollCreationInfo").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PollCreationInfo {
        var question: PollQuestion? = null
        var kind: PollType? = null
        var maxSelections: Int = 0
        var answers: List<PollAnswer>? = null
        // Starts with every bit set, and bits 0 to 3 stand for question, kind, max_selections and
        // answers. Each bit is cleared when its key is read, even if the value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    question = nullablePollQuestionAdapter.fromJson(reader)
                    mask0 = mask0 and 0x01.inv()
                }
                1 -> {
                    kind = nullablePollTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }
                2 -> {
                    maxSelections = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxSelections", "max_selections", reader)
                    mask0 = mask0 and 0x04.inv()
                }
                3 -> {
                    answers = nullableListOfPollAnswerAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: all four keys present gives 0xfffffff0. A body with only question and answers
        // leaves bits 1 and 2 set, giving 0xfffffff6, so kind and maxSelections take their
        // defaults.
        return if (mask0 == 0xfffffff0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            PollCreationInfo(
                    question = question,
                    kind = kind,
                    maxSelections = maxSelections,
                    answers = answers
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION")
            val localConstructor: Constructor<PollCreationInfo> = this.constructorRef ?: PollCreationInfo::class.java.getDeclaredConstructor(
                    PollQuestion::class.java,
                    PollType::class.java,
                    Int::class.javaPrimitiveType,
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // Kotlin's defaults constructor takes the mask as an extra argument and uses a
            // parameter's default wherever its bit is set; the trailing null fills the marker
            // slot.
            localConstructor.newInstance(
                    question,
                    kind,
                    maxSelections,
                    answers,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: PollCreationInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("question")
        nullablePollQuestionAdapter.toJson(writer, value.question)

        writer.name("kind")
        nullablePollTypeAdapter.toJson(writer, value.kind)

        writer.name("max_selections")
        intAdapter.toJson(writer, value.maxSelections)

        writer.name("answers")
        nullableListOfPollAnswerAdapter.toJson(writer, value.answers)

        writer.endObject()
    }
}
