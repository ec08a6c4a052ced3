/*
 * Converts RoomTopicContent to and from a JSON object with one optional "topic" key. fromJson
 * records in a bit mask whether the key appeared. It then builds the object directly, or, when the
 * key was absent, through a cached reflective constructor that applies the class default. toJson
 * always writes the key.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomTopicContentJsonAdapter(moshi: Moshi) : JsonAdapter<RoomTopicContent>() {
  /**
   * Cached reflective constructor, looked up on the first JSON that lacks "topic"; volatile so
   * other threads see it once set.
   */
  @Volatile
  private var constructorRef: Constructor<RoomTopicContent>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("topic")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "topic")

  override fun toString(): String = "GeneratedJsonAdapter(RoomTopicContent)"

  override fun fromJson(reader: JsonReader): RoomTopicContent {
    var topic: String? = null
    // All bits set means every parameter still wants its default; clearing bit 0, which gives -2,
    // marks topic as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          topic = nullableStringAdapter.fromJson(reader)
          // "topic" was present in the JSON
          mask0 = -2
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == -2) {
      return RoomTopicContent(
          topic = topic
      )
    }
    // Missing values: let the synthetic defaults constructor fill them in from the mask
    val localConstructor: Constructor<RoomTopicContent> = this.constructorRef
        ?: RoomTopicContent::class.java.getDeclaredConstructor(String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: {} leaves mask0 at -1, so bit 0 tells the constructor to use the default for topic;
    // the trailing null fills the marker slot.
    return localConstructor.newInstance(topic, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: RoomTopicContent?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("topic")
    nullableStringAdapter.toJson(writer, value.topic)
    writer.endObject()
  }
}
