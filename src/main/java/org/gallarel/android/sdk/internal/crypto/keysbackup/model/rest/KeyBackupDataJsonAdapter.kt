/*
 * Reads and writes KeyBackupData as a JSON object of five keys: four are required and the
 * shared-history key is optional. fromJson collects each recognised key into a local and records
 * in a bitmask whether the optional key was seen. After endObject it picks a construction path:
 * the normal constructor when every key with a default was present, otherwise Kotlin's defaults
 * constructor, found by reflection and cached. toJson always writes all five keys, including
 * sharedHistory, in the order of the options table.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.gallarel.android.sdk.internal.network.parsing.ForceToBoolean

class KeyBackupDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<KeyBackupData>() {
  @Volatile
  private var constructorRef: Constructor<KeyBackupData>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("first_message_index",
      "forwarded_count", "is_verified", "session_data", "org.gallarel.msc3061.shared_history")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "firstMessageIndex")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "forwardedCount")

  /**
   * is_verified is read and written through the adapter Moshi has registered for the
   * ForceToBoolean qualifier, unlike shared_history, which uses the plain Boolean adapter below.
   */
  private val booleanAtForceToBooleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
      Boolean::class.javaPrimitiveType, setOf(ForceToBoolean()), "isVerified")

  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "sessionData")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "sharedHistory")

  override fun toString(): String = "GeneratedJsonAdapter(KeyBackupData)"

  override fun fromJson(reader: JsonReader): KeyBackupData {
    var sharedHistory: Boolean = false
    var firstMessageIndex: Long? = null
    var forwardedCount: Int? = null
    var isVerified: Boolean? = null
    var sessionData: Map<String, Any>? = null
    // Starts with every bit set, meaning every parameter with a default should take it; each
    // optional key that is present clears its own bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> firstMessageIndex = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "firstMessageIndex", "first_message_index", reader)
        1 -> forwardedCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "forwardedCount", "forwarded_count", reader)
        2 -> isVerified = booleanAtForceToBooleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "isVerified", "is_verified", reader)
        3 -> sessionData = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "sessionData", "session_data", reader)
        4 -> {
          sharedHistory = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "sharedHistory", "org.gallarel.msc3061.shared_history", reader)
          // Clear the default-value bit of the fifth constructor parameter
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only sharedHistory has a default, so this equality holds exactly when the shared-history key
    // was read.
    if (mask0 == 0xffffffef.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return KeyBackupData(
          firstMessageIndex = firstMessageIndex ?: throw Util.missingProperty("firstMessageIndex",
              "first_message_index", reader),
          forwardedCount = forwardedCount ?: throw Util.missingProperty("forwardedCount",
              "forwarded_count", reader),
          isVerified = isVerified ?: throw Util.missingProperty("isVerified", "is_verified", reader),
          sessionData = sessionData ?: throw Util.missingProperty("sessionData", "session_data",
              reader),
          sharedHistory = sharedHistory
      )
    } else {
      // Some parameters keep their defaults, go through the synthetic defaults constructor
      val localConstructor: Constructor<KeyBackupData> = this.constructorRef
          ?: KeyBackupData::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Map::class.java,
              Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Kotlin's defaults constructor takes the usual parameters plus an Int bitmask and a marker;
      // with bit 4 still set, it ignores the sharedHistory passed here and applies the declared
      // default. Required keys are still checked on this path, so a missing one throws
      // missingProperty either way.
      return localConstructor.newInstance(
          firstMessageIndex ?: throw Util.missingProperty("firstMessageIndex",
              "first_message_index", reader),
          forwardedCount ?: throw Util.missingProperty("forwardedCount", "forwarded_count", reader),
          isVerified ?: throw Util.missingProperty("isVerified", "is_verified", reader),
          sessionData ?: throw Util.missingProperty("sessionData", "session_data", reader),
          sharedHistory,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * shared_history is written unconditionally, so an object read from JSON that lacked that key is
   * written back with the key present.
   */
  override fun toJson(writer: JsonWriter, value: KeyBackupData?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("first_message_index")
    longAdapter.toJson(writer, value.firstMessageIndex)
    writer.name("forwarded_count")
    intAdapter.toJson(writer, value.forwardedCount)
    writer.name("is_verified")
    booleanAtForceToBooleanAdapter.toJson(writer, value.isVerified)
    writer.name("session_data")
    mapOfStringAnyAdapter.toJson(writer, value.sessionData)
    writer.name("org.gallarel.msc3061.shared_history")
    booleanAdapter.toJson(writer, value.sharedHistory)
    writer.endObject()
  }
}
