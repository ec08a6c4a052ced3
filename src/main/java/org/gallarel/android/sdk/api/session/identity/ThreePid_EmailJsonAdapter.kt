/*
 * Reads and writes ThreePid.Email as a JSON object with one string field, email. fromJson scans
 * every key, keeps only email, and then builds the value; toJson writes it back under the same
 * key.
 */
package org.gallarel.android.sdk.api.session.identity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class ThreePid_EmailJsonAdapter(moshi: Moshi) : JsonAdapter<ThreePid.Email>() {
  private val options: JsonReader.Options = JsonReader.Options.of("email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  public override fun toString(): String = "GeneratedJsonAdapter(ThreePid.Email)"

  public override fun fromJson(reader: JsonReader): ThreePid.Email {
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for email and -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here, before the object has been read to its end.
          email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped as well, so the reader stays on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key fails only after the whole object has been consumed.
    return ThreePid.Email(
        email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ThreePid.Email?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
