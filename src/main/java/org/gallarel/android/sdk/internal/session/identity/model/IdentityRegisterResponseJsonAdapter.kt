/*
 * Converts IdentityRegisterResponse to and from a JSON object that carries one required string
 * under "token". Reading scans every key, keeps the token and discards the rest, then builds the
 * object. Writing emits only that key.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IdentityRegisterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRegisterResponse>() {
    private val options = JsonReader.Options.of("token")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "token")

    override fun toString(): String = "GeneratedJsonAdapter(${"IdentityRegisterResponse"})"

    override fun fromJson(reader: JsonReader): IdentityRegisterResponse {
        reader.beginObject()
        var _token: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A -1 from selectName leaves the unmatched name unread, so both the name and
                    // its value must be skipped to reach the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // If "token" appears twice, the later value overwrites the earlier one; a JSON
                // null throws instead of being stored.
                0 -> _token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
            }
        }
        reader.endObject()
        return IdentityRegisterResponse(
                token = _token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRegisterResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
