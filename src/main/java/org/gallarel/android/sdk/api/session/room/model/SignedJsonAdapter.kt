/*
 * Converts Signed to and from a JSON object with required "token", "signatures" and "mxid" keys.
 * fromJson fills one local per key. It rejects explicit JSON nulls while reading and absent keys
 * after the object closes, so every Signed it builds has all three values. toJson writes the keys
 * in that fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SignedJsonAdapter(moshi: Moshi) : JsonAdapter<Signed>() {
  /**
   * Index order matches the when branches below: 0 is token, 1 is signatures, 2 is mxid.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "signatures", "mxid")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * signatures is read as an untyped value, so any JSON shape is accepted; only null is rejected.
   */
  private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java, emptySet(), "signatures")

  override fun toString(): String = "GeneratedJsonAdapter(Signed)"

  override fun fromJson(reader: JsonReader): Signed {
    var token: String? = null
    var signatures: Any? = null
    var mxid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, so the last one read wins.
        0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        1 -> signatures = anyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signatures",
            "signatures", reader)
        2 -> mxid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mxid", "mxid",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Checks run in argument order, so when several keys are missing the error names the first,
    // with "token" before "signatures" before "mxid".
    return Signed(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        signatures = signatures ?: throw Util.missingProperty("signatures", "signatures", reader),
        mxid = mxid ?: throw Util.missingProperty("mxid", "mxid", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Signed?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value.token)
    writer.name("signatures")
    anyAdapter.toJson(writer, value.signatures)
    writer.name("mxid")
    stringAdapter.toJson(writer, value.mxid)
    writer.endObject()
  }
}
