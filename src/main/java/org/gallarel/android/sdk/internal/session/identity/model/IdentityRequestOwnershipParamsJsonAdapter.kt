/*
 * Converts IdentityRequestOwnershipParams to and from a JSON object with three required strings
 * under "client_secret", "sid" and "token". fromJson fills one nullable local per key in whatever
 * order the keys arrive and skips unknown keys. Only after endObject does it check that all three
 * were seen. toJson writes the three keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IdentityRequestOwnershipParamsJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRequestOwnershipParams>() {
    private val options = JsonReader.Options.of("client_secret", "sid", "token")
    /**
     * One String adapter serves all three keys because they share a type; the "clientSecret"
     * argument is a label, not a JSON key.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "clientSecret")

    override fun toString(): String = "GeneratedJsonAdapter(${"IdentityRequestOwnershipParams"})"

    override fun fromJson(reader: JsonReader): IdentityRequestOwnershipParams {
        reader.beginObject()
        var _clientSecret: String? = null
        var _sid: String? = null
        var _token: String? = null
        while (reader.hasNext()) {
            // Indices follow the order in options: 0 is client_secret, 1 is sid, 2 is token.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> _clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret",
                        "client_secret", reader)
                1 -> _sid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sid", "sid", reader)
                2 -> _token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
            }
        }
        reader.endObject()
        // The first missing key in parameter order is the one reported; for {"sid":"1"} the error
        // names clientSecret/client_secret, even though token is also absent.
        return IdentityRequestOwnershipParams(
                clientSecret = _clientSecret ?: throw Util.missingProperty("clientSecret",
                        "client_secret", reader),
                sid = _sid ?: throw Util.missingProperty("sid", "sid", reader),
                token = _token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRequestOwnershipParams?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        stringAdapter.toJson(writer, value_.clientSecret)
        writer.name("sid")
        stringAdapter.toJson(writer, value_.sid)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
