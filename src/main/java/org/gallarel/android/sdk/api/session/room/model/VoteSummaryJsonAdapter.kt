/*
 * Converts VoteSummary to and from a JSON object with "total" and "percentage" keys. Both keys are
 * optional in the JSON but must not be null when present. fromJson clears one mask bit per key
 * seen. When both were seen it calls the normal constructor; otherwise a cached reflective
 * constructor fills the missing ones with the class defaults. toJson always writes both keys.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoteSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<VoteSummary>() {
  @Volatile
  private var constructorRef: Constructor<VoteSummary>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("total", "percentage")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "total")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
      emptySet(), "percentage")

  override fun toString(): String = "GeneratedJsonAdapter(VoteSummary)"

  override fun fromJson(reader: JsonReader): VoteSummary {
    // These placeholders are passed along even when a key is absent, and the mask then makes the
    // constructor ignore them.
    var total: Int = 0
    var percentage: Double = 0.0
    reader.beginObject()
    // Bit 0 stands for total and bit 1 for percentage; a set bit means use the default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
              reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          percentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("percentage",
              "percentage", reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared: every value was present in the JSON
    if (mask0 == -4) {
      return VoteSummary(
          total = total,
          percentage = percentage
      )
    }
    // Missing values: let the synthetic defaults constructor fill them in from the mask
    val localConstructor: Constructor<VoteSummary> = this.constructorRef
        ?: VoteSummary::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            Double::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: {"total":3} clears only bit 0, so mask0 is -2, not -4; bit 1 stays set, so
    // percentage takes its default while total is 3.
    return localConstructor.newInstance(total, percentage, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: VoteSummary?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, value.total)
    writer.name("percentage")
    doubleAdapter.toJson(writer, value.percentage)
    writer.endObject()
  }
}
