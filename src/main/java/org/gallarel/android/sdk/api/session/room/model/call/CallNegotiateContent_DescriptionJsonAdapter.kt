/*
 * Converts the session description of a negotiate event to and from JSON with the keys "type" and
 * "sdp". Unlike the neighbouring adapters, it keeps no bitmask and no cached constructor. fromJson
 * always calls the constructor with both values, so an absent key arrives as an explicit null
 * rather than as a declared default. toJson writes both keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class CallNegotiateContent_DescriptionJsonAdapter(moshi: Moshi) : JsonAdapter<CallNegotiateContent.Description>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

  private val nullableSdpTypeAdapter: JsonAdapter<SdpType?> = moshi.adapter<SdpType?>(SdpType::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "sdp")

  /**
   * The capacity of 54 is 21 for the prefix, 32 for "CallNegotiateContent.Description" and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("CallNegotiateContent.Description").append(')') }

  override fun fromJson(reader: JsonReader): CallNegotiateContent.Description {
    var type: SdpType? = null
    var sdp: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        // A repeated key overwrites the earlier value; an unknown key is skipped together with its
        // value, nested content included.
        0 -> type = this.nullableSdpTypeAdapter.fromJson(reader)
        1 -> sdp = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CallNegotiateContent.Description(
      type = type,
      sdp = sdp
    )
  }

  /**
   * A null value throws; wrapping the adapter with nullSafe lets null be written instead.
   */
  override fun toJson(writer: JsonWriter, value: CallNegotiateContent.Description?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    this.nullableSdpTypeAdapter.toJson(writer, value.type)
    writer.name("sdp")
    this.nullableStringAdapter.toJson(writer, value.sdp)
    writer.endObject()
  }
}
