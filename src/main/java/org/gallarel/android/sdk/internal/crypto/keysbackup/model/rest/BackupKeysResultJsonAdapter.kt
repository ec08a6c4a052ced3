/*
 * Maps BackupKeysResult to and from a JSON object with the keys "etag" and "count", where "etag"
 * carries the hash property. Reading walks the object once, matching each key against the options
 * table. The result is built only after endObject, so both keys must appear. Writing always emits
 * both keys in that fixed order.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BackupKeysResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BackupKeysResult>() {
  /**
   * selectName returns an index into this list, so its order must match the when branches in
   * fromJson: 0 is etag and 1 is count.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("etag", "count")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "hash")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "count")

  override fun toString(): String = "GeneratedJsonAdapter(BackupKeysResult)"

  override fun fromJson(reader: JsonReader): BackupKeysResult {
    var hash: String? = null
    var count: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails at once, while a repeated key simply overwrites the earlier value.
        0 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "etag", reader)
        1 -> count = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("count", "count",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws missingProperty naming both
    // the property and its JSON key.
    return BackupKeysResult(
        hash = hash ?: throw Util.missingProperty("hash", "etag", reader),
        count = count ?: throw Util.missingProperty("count", "count", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BackupKeysResult?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("etag")
    stringAdapter.toJson(writer, value.hash)
    writer.name("count")
    intAdapter.toJson(writer, value.count)
    writer.endObject()
  }
}
