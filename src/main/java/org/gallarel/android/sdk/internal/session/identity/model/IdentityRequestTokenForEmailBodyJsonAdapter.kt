/*
 * Converts IdentityRequestTokenForEmailBody to and from a JSON object holding a client secret, a
 * send attempt count and an email address, all of them required. Reading sends each key through
 * the name table to a String or Int adapter, ignores unknown keys and checks completeness once the
 * object is closed. Writing emits the three keys in table order.
 */
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class IdentityRequestTokenForEmailBodyJsonAdapter(moshi: Moshi) : JsonAdapter<IdentityRequestTokenForEmailBody>() {
    private val options = JsonReader.Options.of("client_secret", "send_attempt", "email")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "clientSecret")
    /**
     * send_attempt is read as an Int, so a fractional value such as 1.5 fails when it is read.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "sendAttempt")

    override fun toString(): String = "GeneratedJsonAdapter(${"IdentityRequestTokenForEmailBody"})"

    override fun fromJson(reader: JsonReader): IdentityRequestTokenForEmailBody {
        reader.beginObject()
        var _clientSecret: String? = null
        var _sendAttempt: Int? = null
        var _email: String? = null
        while (reader.hasNext()) {
            // Indices match options: 0 is client_secret, 1 is send_attempt, 2 is email; for
            // example, {"email":"e","send_attempt":2,"client_secret":"s","x":0} fills all three in
            // arrival order and skips x.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> _clientSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientSecret",
                        "client_secret", reader)
                1 -> _sendAttempt = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sendAttempt",
                        "send_attempt", reader)
                2 -> _email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
            }
        }
        reader.endObject()
        // The checks run in parameter order, so when both client_secret and email are absent the
        // error names client_secret.
        return IdentityRequestTokenForEmailBody(
                clientSecret = _clientSecret ?: throw Util.missingProperty("clientSecret", "client_secret",
                        reader),
                sendAttempt = _sendAttempt ?: throw Util.missingProperty("sendAttempt", "send_attempt",
                        reader),
                email = _email ?: throw Util.missingProperty("email", "email", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: IdentityRequestTokenForEmailBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_secret")
        stringAdapter.toJson(writer, value_.clientSecret)
        writer.name("send_attempt")
        // The Int value is written as a bare JSON number.
        intAdapter.toJson(writer, value_.sendAttempt)
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }
}
