/*
 * Converts SignInvitationResult to and from a JSON object with four required fields: mxid, sender
 * and token as strings, and signatures as a map. fromJson collects each field by key and ignores
 * unknown keys. It builds the result only when all four are present. toJson always writes all four
 * in a fixed order.
 */
package org.gallarel.android.sdk.api.session.identity.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
internal class SignInvitationResultJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignInvitationResult>() {
  /**
   * Name order sets the selectName indices used below: mxid 0, sender 1, signatures 2, token 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("mxid", "sender",
      "signatures", "token")

  /**
   * One string adapter is shared by mxid, sender and token.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "mxid")

  /**
   * Map values use a wildcard Any type, so nested objects, arrays and scalars all fit.
   */
  private val mapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.subtypeOf(Any::class.java)), emptySet(), "signatures")

  public override fun toString(): String = "GeneratedJsonAdapter(SignInvitationResult)"

  public override fun fromJson(reader: JsonReader): SignInvitationResult {
    var mxid: String? = null
    var sender: String? = null
    var signatures: Map<String, Any?>? = null
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          mxid = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mxid", "mxid",
              reader)
        }
        1 -> {
          sender = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender", "sender",
              reader)
        }
        2 -> {
          // A null signatures field throws, but values inside the map are not checked.
          signatures = mapOfStringNullableAnyAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("signatures", "signatures", reader)
        }
        3 -> {
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped, so extra fields never fail parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing fields are checked in parameter order, so mxid is reported first when several are
    // absent.
    return SignInvitationResult(
        mxid = mxid ?: throw Util.missingProperty("mxid", "mxid", reader),
        sender = sender ?: throw Util.missingProperty("sender", "sender", reader),
        signatures = signatures ?: throw Util.missingProperty("signatures", "signatures", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SignInvitationResult?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("mxid")
    stringAdapter.toJson(writer, value_.mxid)
    writer.name("sender")
    stringAdapter.toJson(writer, value_.sender)
    writer.name("signatures")
    mapOfStringNullableAnyAdapter.toJson(writer, value_.signatures)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
