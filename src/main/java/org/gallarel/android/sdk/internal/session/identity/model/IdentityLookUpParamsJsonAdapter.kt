/*
 * Serializes the identity lookup request parameters to and from JSON with Moshi. The
 * hashedAddresses property travels under the JSON key addresses, while algorithm and pepper keep
 * their own names. One String adapter serves both string fields and one List<String> adapter
 * serves the address list. All three fields are required when reading.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class IdentityLookUpParamsJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityLookUpParams>() {
    /**
     * This order fixes the indices 0, 1 and 2 used by the when branches, so adding or reordering
     * keys means updating both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addresses", "algorithm", "pepper")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "hashedAddresses")
    /**
     * Shared by the algorithm and pepper fields.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "algorithm")

    override fun toString(): String = StringBuilder(42)
            .append("GeneratedJsonAdapter(").append("IdentityLookUpParams").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): IdentityLookUpParams {
        reader.beginObject()
        var hashedAddresses: List<String>? = null
        var algorithm: String? = null
        var pepper: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // The JSON key addresses fills hashedAddresses, so error messages report both
                // names.
                0 -> hashedAddresses = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hashedAddresses", "addresses", reader)
                1 -> algorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm", "algorithm", reader)
                // If a key repeats, the later value overwrites the earlier one.
                2 -> pepper = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pepper", "pepper", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input {"addresses":[],"algorithm":"x"} the loop ends with pepper still null, so this
        // throws a missing-property error for pepper.
        return IdentityLookUpParams(
                hashedAddresses = hashedAddresses ?: throw Util.missingProperty("hashedAddresses", "addresses", reader),
                algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader),
                pepper = pepper ?: throw Util.missingProperty("pepper", "pepper", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityLookUpParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the order addresses, algorithm, pepper, and every field is always
        // present.
        writer.beginObject()
        writer.name("addresses")
        listOfStringAdapter.toJson(writer, value_.hashedAddresses)
        writer.name("algorithm")
        stringAdapter.toJson(writer, value_.algorithm)
        writer.name("pepper")
        stringAdapter.toJson(writer, value_.pepper)
        writer.endObject()
    }
}
