/*
 * Converts ThreePid.Msisdn to and from a JSON object holding a single string field, msisdn.
 * Reading walks all keys and keeps the msisdn value, then requires it once the object closes.
 * Writing emits that one field.
 */
package org.gallarel.android.sdk.api.session.identity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class ThreePid_MsisdnJsonAdapter(moshi: Moshi) : JsonAdapter<ThreePid.Msisdn>() {
  private val options: JsonReader.Options = JsonReader.Options.of("msisdn")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "msisdn")

  public override fun toString(): String = "GeneratedJsonAdapter(ThreePid.Msisdn)"

  public override fun fromJson(reader: JsonReader): ThreePid.Msisdn {
    var msisdn: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Index 0 means msisdn; -1 covers any key not in options.
      when (reader.selectName(options)) {
        0 -> {
          // A present but null msisdn is rejected at once, unlike a missing one.
          msisdn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("msisdn", "msisdn",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both name and value are consumed, so unknown keys are simply dropped.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent msisdn throws here, after endObject has already run.
    return ThreePid.Msisdn(
        msisdn = msisdn ?: throw Util.missingProperty("msisdn", "msisdn", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: ThreePid.Msisdn?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msisdn")
    stringAdapter.toJson(writer, value_.msisdn)
    writer.endObject()
  }
}
