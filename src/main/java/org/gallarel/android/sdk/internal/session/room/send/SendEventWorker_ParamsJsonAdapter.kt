/*
 * Converts SendEventWorker.Params to and from a JSON object with the keys sessionId,
 * lastFailureMessage, eventId and isEncrypted. Each value goes through a Moshi adapter that is
 * fetched once when this adapter is built. fromJson accepts keys in any order and records in a bit
 * mask which optional keys appeared. It then calls either the plain constructor or the Kotlin
 * defaults constructor, which it finds by reflection and caches. toJson always writes all four
 * keys, including null values.
 */
package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SendEventWorker_ParamsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SendEventWorker.Params>() {
  /**
   * Option indexes 0 to 3 follow the constructor parameter positions, which is why the optional
   * keys clear mask bits 1 and 3 below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("sessionId",
      "lastFailureMessage", "eventId", "isEncrypted")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sessionId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "lastFailureMessage")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isEncrypted")

  /**
   * Holds the reflective lookup of the defaults constructor so it runs once; if two threads race
   * here, each stores the same constructor.
   */
  @Volatile private var constructorRef: Constructor<SendEventWorker.Params>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SendEventWorker.Params").append(')')
  }

  override fun fromJson(reader: JsonReader): SendEventWorker.Params {
      reader.beginObject()
      var sessionId: String? = null
      var lastFailureMessage: String? = null
      var eventId: String? = null
      var isEncrypted: Boolean? = null
      // All bits start set, which means "use the declared default". A key counts as present once
      // read, even if its JSON value is null, so its bit is cleared.
      var mask0 = -1
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          // A JSON null for a required string fails at once, before the missing-property check at
          // the end.
          0 -> sessionId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("sessionId", "sessionId", reader)
          1 -> {
              lastFailureMessage = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffd.toInt()
            }
          2 -> eventId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("eventId", "eventId", reader)
          3 -> {
              isEncrypted = nullableBooleanAdapter.fromJson(reader)
              mask0 = mask0 and 0xFFFFFFF7.toInt()
            }
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Unknown keys and their values, including nested objects, are consumed whole so the
            // loop stays aligned on the next name.
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xFFFFFFF5 is -1 with bits 1 and 3 cleared, so both optional keys were seen and every
      // argument is known.
      return if (mask0 == 0xFFFFFFF5.toInt()) {
        SendEventWorker.Params(
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
            lastFailureMessage = lastFailureMessage,
            eventId = eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
            isEncrypted = isEncrypted)
      } else {
        @Suppress("UNCHECKED_CAST")
        var localConstructor = constructorRef
        if (localConstructor == null) {
          // The parameters are the four properties, the mask and the marker type. Example: JSON
          // with only sessionId and eventId leaves mask0 = -1, so lastFailureMessage and
          // isEncrypted take their declared defaults instead of null.
          localConstructor = SendEventWorker.Params::class.java.getDeclaredConstructor(String::class.java, String::class.java,
              String::class.java, Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
          constructorRef = localConstructor
        }
        // Required keys are still checked here; the trailing null fills the marker parameter.
        localConstructor.newInstance(
            sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
            lastFailureMessage,
            eventId ?: throw Util.missingProperty("eventId", "eventId", reader),
            isEncrypted,
            mask0,
            null)
      }
  }

  override fun toJson(writer: JsonWriter, value_: SendEventWorker.Params?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
      writer.beginObject()
      writer.name("sessionId")
      stringAdapter.toJson(writer, value_.sessionId)
      writer.name("lastFailureMessage")
      nullableStringAdapter.toJson(writer, value_.lastFailureMessage)
      writer.name("eventId")
      stringAdapter.toJson(writer, value_.eventId)
      writer.name("isEncrypted")
      nullableBooleanAdapter.toJson(writer, value_.isEncrypted)
      writer.endObject()
  }
}
