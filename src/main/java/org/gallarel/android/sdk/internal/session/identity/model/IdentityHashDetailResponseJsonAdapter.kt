/*
 * Reads and writes the identity hash-details response as JSON with Moshi, mapping lookup_pepper to
 * pepper and algorithms to a list of strings. Each key is matched by its index in the options
 * table and then decoded by the String or List<String> adapter. Both fields are required and must
 * be non-null.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class IdentityHashDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityHashDetailResponse>() {
    /**
     * selectName returns 0 for lookup_pepper, 1 for algorithms and -1 for any other key, and that
     * index picks the branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("lookup_pepper", "algorithms")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pepper")
    /**
     * Decodes a JSON array of strings, so ["a","b"] becomes a two-element list.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "algorithms")

    override fun toString(): String = StringBuilder(48)
            .append("GeneratedJsonAdapter(").append("IdentityHashDetailResponse").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): IdentityHashDetailResponse {
        reader.beginObject()
        var pepper: String? = null
        var algorithms: List<String>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> pepper = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pepper", "lookup_pepper", reader)
                1 -> algorithms = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithms", "algorithms", reader)
                -1 -> {
                    // Skipping the unknown name and its value keeps the reader lined up on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its variable null, so construction throws a
        // missing-property error that names both the property and the JSON key.
        return IdentityHashDetailResponse(
                pepper = pepper ?: throw Util.missingProperty("pepper", "lookup_pepper", reader),
                algorithms = algorithms ?: throw Util.missingProperty("algorithms", "algorithms", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityHashDetailResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lookup_pepper")
        stringAdapter.toJson(writer, value_.pepper)
        writer.name("algorithms")
        listOfStringAdapter.toJson(writer, value_.algorithms)
        writer.endObject()
    }
}
