/*
 * Converts the offer part of a call invite between JSON objects and CallInviteContent.Offer,
 * reading the keys "type" and "sdp" through adapters taken from the Moshi instance. fromJson
 * records in a bitmask whether "type" appeared. If it did, fromJson calls the constructor
 * directly. If it did not, it calls the Kotlin default-argument constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes both keys back in the same order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CallInviteContent_OfferJsonAdapter(moshi: Moshi) : JsonAdapter<CallInviteContent.Offer>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "sdp")

  private val nullableSdpTypeAdapter: JsonAdapter<SdpType?> = moshi.adapter<SdpType?>(SdpType::class.java, emptySet(),
      "type")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "sdp")

  @Volatile
  private var constructorRef: Constructor<CallInviteContent.Offer>? = null

  /**
   * The capacity of 45 is the exact output length: 21 characters for the prefix, 23 for the class
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CallInviteContent.Offer").append(')') }

  override fun fromJson(reader: JsonReader): CallInviteContent.Offer {
    var type: SdpType? = null
    var sdp: String? = null
    // Every bit starts set, and a set bit tells the default-argument constructor to use the
    // declared default for that parameter, so clearing bit 0 marks "type" as supplied.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          type = this.nullableSdpTypeAdapter.fromJson(reader)
          mask0 = mask0 and -2
        }
        1 -> sdp = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffe means only bit 0 is clear, so "type" was present, even as JSON null, and the
    // plain constructor gets both values; sdp is not tracked and is passed as read, null when
    // absent.
    if (mask0 == 0xfffffffe.toInt()) {
      return CallInviteContent.Offer(
        type = type,
        sdp = sdp
      )
    } else {
      // The reflective lookup is stored in the volatile field, so later calls skip it; two first
      // callers may both look it up, each storing the same constructor.
      val localConstructor: Constructor<CallInviteContent.Offer>? = this.constructorRef
          ?: CallInviteContent.Offer::class.java.getDeclaredConstructor(SdpType::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor!!.newInstance(type, sdp, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CallInviteContent.Offer?): Unit {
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
