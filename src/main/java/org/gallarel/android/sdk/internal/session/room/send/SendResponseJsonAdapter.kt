/*
 * Converts SendResponse to and from a JSON object whose single key, event_id, maps to the eventId
 * property. fromJson skips any other keys and fails when event_id is null or absent. toJson writes
 * just that key.
 */
package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendResponse>() {
  /**
   * Only event_id matches, at index 0; every other name returns -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("event_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "eventId")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("SendResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): SendResponse {
      reader.beginObject()
      var eventId: String? = null
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // If the key repeats, the last value wins; an explicit null fails at once and reports
          // both the property name and the JSON name.
          0 -> eventId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("eventId", "event_id", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Absence is detected only after the whole object has been consumed.
      return SendResponse(
          eventId = eventId ?: throw Util.missingProperty("eventId", "event_id", reader))
  }

  override fun toJson(writer: JsonWriter, value_: SendResponse?) {
    if (value_ == null) {
      // A null SendResponse is rejected here; callers that may pass null must wrap this adapter
      // with nullSafe.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
      writer.name("event_id")
      stringAdapter.toJson(writer, value_.eventId)
      writer.endObject()
  }
}
