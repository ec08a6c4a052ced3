/*
 * Converts IdentityLookUpResponse to and from a JSON object whose single key "mappings" holds a
 * string-to-string map. fromJson reads the object key by key, hands the map value to a nested
 * Moshi adapter and skips every other key, then builds the response once the object is closed.
 * toJson writes that one key back through the same adapter.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class IdentityLookUpResponseJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityLookUpResponse>() {
    private val options = JsonReader.Options.of("mappings")
    private val mapOfStringStringAdapter = moshi.adapter<Map<String, String>>(
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java), emptySet(), "mappings")

    override fun toString(): String = "GeneratedJsonAdapter(${"IdentityLookUpResponse"})"

    override fun fromJson(reader: JsonReader): IdentityLookUpResponse {
        reader.beginObject()
        var _mappings: Map<String, String>? = null
        while (reader.hasNext()) {
            // selectName returns the index of a matched name in options (0 for "mappings") or -1
            // otherwise; for example, {"mappings":{"a":"b"},"x":1} keeps {a=b} and skips x.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> _mappings = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mappings",
                        "mappings", reader)
            }
        }
        reader.endObject()
        // An absent key fails here, after the whole object has been consumed; an explicit JSON
        // null has already failed at the read above.
        return IdentityLookUpResponse(
                mappings = _mappings ?: throw Util.missingProperty("mappings",
                        "mappings", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityLookUpResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mappings")
        mapOfStringStringAdapter.toJson(writer, value_.mappings)
        writer.endObject()
    }
}
