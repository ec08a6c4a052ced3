/*
 * Converts VoteInfo to and from a JSON object with required "userId", "option" and "voteTimestamp"
 * keys. The two string fields share one adapter and the timestamp uses a Long adapter. fromJson
 * throws on an explicit null while reading and on a missing key once the object ends. toJson
 * writes all three keys in declaration order.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VoteInfoJsonAdapter(moshi: Moshi) : JsonAdapter<VoteInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("userId", "option", "voteTimestamp")

  /**
   * Shared by both userId and option.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "voteTimestamp")

  override fun toString(): String = "GeneratedJsonAdapter(VoteInfo)"

  override fun fromJson(reader: JsonReader): VoteInfo {
    var userId: String? = null
    var option: String? = null
    // Nullable so that null means the key has not been seen yet; the check after endObject turns
    // that into a missing-property error.
    var voteTimestamp: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
            reader)
        1 -> option = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("option", "option",
            reader)
        2 -> voteTimestamp = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("voteTimestamp",
            "voteTimestamp", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue also skips nested objects or arrays, so unknown structured fields do not
          // upset the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"userId":"a","option":"b"} passes the first two checks and throws missingProperty
    // for voteTimestamp.
    return VoteInfo(
        userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
        option = option ?: throw Util.missingProperty("option", "option", reader),
        voteTimestamp = voteTimestamp ?: throw Util.missingProperty("voteTimestamp", "voteTimestamp",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: VoteInfo?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, value.userId)
    writer.name("option")
    stringAdapter.toJson(writer, value.option)
    writer.name("voteTimestamp")
    longAdapter.toJson(writer, value.voteTimestamp)
    writer.endObject()
  }
}
