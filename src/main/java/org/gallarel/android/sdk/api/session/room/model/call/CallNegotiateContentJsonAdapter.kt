/*
 * Converts call negotiate event content to and from JSON with the keys call_id, party_id,
 * lifetime, description and version. fromJson reads keys in any order, skips unknown ones,
 * requires call_id, and tracks in a bitmask which defaultable parameters were seen. When party_id
 * and description both appeared, the plain constructor is used. Otherwise a reflected
 * default-argument constructor, cached in constructorRef, fills in the defaults. toJson writes all
 * five keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CallNegotiateContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallNegotiateContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id", "lifetime", "description", "version")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "callId")

  /**
   * This one adapter serves both party_id and version.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "partyId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "lifetime")

  private val nullableDescriptionAdapter: JsonAdapter<CallNegotiateContent.Description?> =
      moshi.adapter<CallNegotiateContent.Description?>(CallNegotiateContent.Description::class.java, emptySet(),
      "description")

  @Volatile
  private var constructorRef: Constructor<CallNegotiateContent>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("CallNegotiateContent").append(')') }

  override fun fromJson(reader: JsonReader): CallNegotiateContent {
    var callId: String? = null
    var partyId: String? = null
    var lifetime: Int? = null
    var description: CallNegotiateContent.Description? = null
    var version: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(this.options)) {
        0 -> {
          callId = this.stringAdapter.fromJson(reader)
          // A call_id that is present but JSON null fails here with unexpectedNull, while a
          // missing call_id fails only after the object ends, with missingProperty.
          if (callId == null) {
            throw Util.unexpectedNull("callId", "call_id", reader)
          }
        }
        1 -> {
          partyId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> lifetime = this.nullableIntAdapter.fromJson(reader)
        3 -> {
          description = this.nullableDescriptionAdapter.fromJson(reader)
          // -9 clears bit 3, the description parameter's position; bit 2 (lifetime) and bit 4
          // (version) are never cleared, so those values are passed as read, null when absent.
          mask0 = mask0 and -9
        }
        4 -> version = this.nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 has bits 1 and 3 clear, so it matches only when both party_id and description
    // appeared; with only party_id, for example, the mask is 0xfffffffd and the reflective path
    // gives description its default.
    if (mask0 == 0xfffffff5.toInt()) {
      if (callId == null) {
        throw Util.missingProperty("callId", "call_id", reader)
      }
      return CallNegotiateContent(
        callId = callId,
        partyId = partyId,
        lifetime = lifetime,
        description = description,
        version = version
      )
    } else {
      val localConstructor: Constructor<CallNegotiateContent>? = this.constructorRef
          ?: CallNegotiateContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaObjectType, CallNegotiateContent.Description::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The check comes before newInstance so a missing call_id is reported by its JSON key
      // instead of reaching the constructor as null.
      if (callId == null) {
        throw Util.missingProperty("callId", "call_id", reader)
      }
      // mask0 tells the constructor which parameters to replace with defaults; the trailing null
      // fills its marker parameter.
      return localConstructor!!.newInstance(callId, partyId, lifetime, description, version, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CallNegotiateContent?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("call_id")
    this.stringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    this.nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("lifetime")
    this.nullableIntAdapter.toJson(writer, value.lifetime)
    writer.name("description")
    this.nullableDescriptionAdapter.toJson(writer, value.description)
    writer.name("version")
    this.nullableStringAdapter.toJson(writer, value.version)
    writer.endObject()
  }
}
