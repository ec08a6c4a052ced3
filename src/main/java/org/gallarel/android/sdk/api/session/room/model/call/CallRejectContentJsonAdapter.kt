/*
 * Converts call reject event content to and from JSON with the keys call_id, party_id, version and
 * reason, reading keys in any order and skipping unknown ones. fromJson demands call_id and
 * records in a bitmask whether party_id and reason were seen. It uses the plain constructor only
 * when both were seen. Otherwise a reflected default-argument constructor, cached in
 * constructorRef, supplies defaults for the missing ones. toJson writes all four keys in a fixed
 * order.
 */
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class CallRejectContentJsonAdapter(moshi: Moshi) : JsonAdapter<CallRejectContent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("call_id", "party_id", "version", "reason")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "callId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "partyId")

  private val nullableEndCallReasonAdapter: JsonAdapter<EndCallReason?> =
      moshi.adapter<EndCallReason?>(EndCallReason::class.java, emptySet(), "reason")

  @Volatile
  private var constructorRef: Constructor<CallRejectContent>? = null

  /**
   * The capacity of 39 is the exact output length: 21 for the prefix, 17 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CallRejectContent").append(')') }

  override fun fromJson(reader: JsonReader): CallRejectContent {
    var callId: String? = null
    var partyId: String? = null
    var version: String? = null
    var reason: EndCallReason? = null
    // Bit 1 stands for partyId and bit 3 for reason; version, at bit 2, is never cleared, so it is
    // passed as read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          callId = this.stringAdapter.fromJson(reader)
          // A JSON null for call_id throws at once; an absent call_id is caught only after the
          // object ends.
          if (callId == null) {
            throw Util.unexpectedNull("callId", "call_id", reader)
          }
        }
        1 -> {
          partyId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and -3
        }
        2 -> version = this.nullableStringAdapter.fromJson(reader)
        3 -> {
          reason = this.nullableEndCallReasonAdapter.fromJson(reader)
          mask0 = mask0 and -9
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff5 equals -1 with bits 1 and 3 cleared, so it matches only when party_id and reason
    // both appeared; if reason was missing, the mask stays 0xfffffffd and the reflective call
    // gives reason its default.
    if (mask0 == 0xfffffff5.toInt()) {
      if (callId == null) {
        throw Util.missingProperty("callId", "call_id", reader)
      }
      return CallRejectContent(
        callId = callId,
        partyId = partyId,
        version = version,
        reason = reason
      )
    } else {
      val localConstructor: Constructor<CallRejectContent>? = this.constructorRef
          ?: CallRejectContent::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, EndCallReason::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // This check runs on the reflective path as well, so both paths fail the same way when
      // call_id is absent.
      if (callId == null) {
        throw Util.missingProperty("callId", "call_id", reader)
      }
      // The trailing null fills the marker parameter that the default-argument constructor takes
      // last.
      return localConstructor!!.newInstance(callId, partyId, version, reason, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value: CallRejectContent?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("call_id")
    this.stringAdapter.toJson(writer, value.callId)
    writer.name("party_id")
    this.nullableStringAdapter.toJson(writer, value.partyId)
    writer.name("version")
    this.nullableStringAdapter.toJson(writer, value.version)
    writer.name("reason")
    this.nullableEndCallReasonAdapter.toJson(writer, value.reason)
    writer.endObject()
  }
}
