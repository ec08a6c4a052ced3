/*
 * Converts the identity account response to and from JSON with Moshi, mapping the JSON key user_id
 * to the userId property. Reading matches each key by its index in a fixed options table and
 * passes the value to a String adapter, while writing emits that same single key.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util

internal class IdentityAccountResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityAccountResponse>() {
    /**
     * selectName returns index 0 for user_id and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "userId")

    override fun toString(): String = StringBuilder(45)
            .append("GeneratedJsonAdapter(").append("IdentityAccountResponse").append(')')
            .toString()

    override fun fromJson(reader: JsonReader): IdentityAccountResponse {
        reader.beginObject()
        var userId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails here, apart from an absent key, which fails after
                // the loop.
                0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "user_id", reader)
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return IdentityAccountResponse(
                userId = userId ?: throw Util.missingProperty("userId", "user_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityAccountResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user_id")
        stringAdapter.toJson(writer, value_.userId)
        writer.endObject()
    }
}
