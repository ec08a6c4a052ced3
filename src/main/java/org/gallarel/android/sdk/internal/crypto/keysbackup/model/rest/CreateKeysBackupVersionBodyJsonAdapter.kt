/*
 * Converts CreateKeysBackupVersionBody to and from a JSON object holding "algorithm" and
 * "auth_data". fromJson loops over the object's keys, dispatches each by its index in the options
 * table into a nullable local and skips anything else. It builds the body only once the object is
 * closed, so each required key is checked after the whole object is read. toJson writes the same
 * two keys in a fixed order.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreateKeysBackupVersionBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateKeysBackupVersionBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("algorithm", "auth_data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "algorithm")

  /**
   * auth_data is read as a free-form map from String to Any, so its inner structure is whatever
   * Moshi produces for Any values, and nothing here checks particular entries.
   */
  private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "authData")

  override fun toString(): String = "GeneratedJsonAdapter(CreateKeysBackupVersionBody)"

  override fun fromJson(reader: JsonReader): CreateKeysBackupVersionBody {
    var algorithm: String? = null
    var authData: Map<String, Any>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> algorithm = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("algorithm",
            "algorithm", reader)
        // An explicit null for auth_data throws here, while an absent key fails only later, at the
        // constructor call.
        1 -> authData = mapOfStringAnyAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authData", "auth_data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CreateKeysBackupVersionBody(
        algorithm = algorithm ?: throw Util.missingProperty("algorithm", "algorithm", reader),
        authData = authData ?: throw Util.missingProperty("authData", "auth_data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: CreateKeysBackupVersionBody?) {
    // Nullable top-level values must go through nullSafe(), because this adapter refuses null
    // outright.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("algorithm")
    stringAdapter.toJson(writer, value.algorithm)
    writer.name("auth_data")
    mapOfStringAnyAdapter.toJson(writer, value.authData)
    writer.endObject()
  }
}
