/*
 * Converts ResetPasswordData to and from JSON with Moshi. The class holds one required field, and
 * it hands parsing of that field to the AddThreePidRegistrationResponse adapter, which it takes
 * from Moshi at construction. fromJson walks the object and matches each name against a
 * precomputed options table. toJson always writes that one field.
 */
package org.gallarel.android.sdk.internal.auth.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.gallarel.android.sdk.internal.auth.registration.AddThreePidRegistrationResponse

class ResetPasswordDataJsonAdapter(moshi: Moshi) : JsonAdapter<ResetPasswordData>() {
    /**
     * selectName returns 0 when a key matches this single entry and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("addThreePidRegistrationResponse")

    private val addThreePidRegistrationResponseAdapter: JsonAdapter<AddThreePidRegistrationResponse> =
            moshi.adapter(AddThreePidRegistrationResponse::class.java, emptySet(), "addThreePidRegistrationResponse")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ResetPasswordData").append(')')
    }

    override fun fromJson(reader: JsonReader): ResetPasswordData {
        var addThreePidRegistrationResponse: AddThreePidRegistrationResponse? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here throws at once instead of leaving the field unset.
                    addThreePidRegistrationResponse =
                            addThreePidRegistrationResponseAdapter.fromJson(reader) ?: throw Util.unexpectedNull("addThreePidRegistrationResponse",
                                    "addThreePidRegistrationResponse", reader)
                }
                -1 -> {
                    // Unknown keys and their values are both skipped, so extra fields do not cause
                    // parsing to fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the key never appeared, the variable is still null here and missingProperty throws.
        return ResetPasswordData(
                addThreePidRegistrationResponse = addThreePidRegistrationResponse
                        ?: throw Util.missingProperty("addThreePidRegistrationResponse", "addThreePidRegistrationResponse", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ResetPasswordData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("addThreePidRegistrationResponse")
        addThreePidRegistrationResponseAdapter.toJson(writer, value_.addThreePidRegistrationResponse)
        writer.endObject()
    }
}
