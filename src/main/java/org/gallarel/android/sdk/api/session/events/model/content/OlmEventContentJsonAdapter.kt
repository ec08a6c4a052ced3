/*
 * Converts an Olm-encrypted event's content between the JSON keys ciphertext and sender_key and
 * the two constructor parameters; ciphertext is held as a string-keyed map of arbitrary values.
 * fromJson records in a bit mask which keys appeared. It uses the plain constructor only when both
 * keys appeared; otherwise it calls a cached constructor that receives the mask, so the class
 * supplies defaults for the missing ones. toJson writes both keys in a fixed order.
 */
package org.gallarel.android.sdk.api.session.events.model.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [OlmEventContent].
 */
public class OlmEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OlmEventContent>() {
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("ciphertext", "sender_key")



    private val nullableMapOfStringAnyAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.Map<kotlin.String,
        kotlin.Any>?> = moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.Map::class.java,
        kotlin.String::class.java, kotlin.Any::class.java), kotlin.collections.emptySet(),
        "ciphertext")

    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "senderKey")

    // Cached constructor taking the defaults mask, used when some fields are absent.
    @Volatile
    private var constructorRef: Constructor<OlmEventContent>? = null


    override fun toString(): kotlin.String = buildString(37) {
    append("GeneratedJsonAdapter(").append("OlmEventContent").append(')') }

  @kotlin.Suppress("UNCHECKED_CAST")

  override
  fun fromJson(reader: com.squareup.moshi.JsonReader): OlmEventContent {var ciphertext:kotlin.collections.Map<kotlin.String,
      kotlin.Any>? = null
    var senderKey:kotlin.String? = null

    // Bit 0 stands for ciphertext and bit 1 for sender_key. A bit still set after parsing means
    // that key never appeared.
    var mask0 = -1


    reader.beginObject()
    while (reader.hasNext()) {
      // Returns 0 or 1 following the order in options, or -1 for any other key; for -1 both the
      // name and the value are skipped so parsing continues with the next entry.
      when (reader.selectName(options)) {
        0 -> {
          ciphertext = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          senderKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared. Example: JSON with only sender_key ends with a mask of
    // -3, so the reflective path runs and ciphertext takes its default.
    return if (mask0 == -4.toInt()) {
      OlmEventContent(
          ciphertext = ciphertext,
          senderKey = senderKey
      )
    } else {
      val localConstructor: Constructor<OlmEventContent> = this.constructorRef ?:
        OlmEventContent::class.java.getDeclaredConstructor(kotlin.collections.Map::class.java
          ,kotlin.String::class.java
          ,Int::class.javaPrimitiveType
          ,com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
            this.constructorRef = it
          }
      
      localConstructor.newInstance(
          ciphertext,
          senderKey,
          mask0,
          null
      )
    }
    
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: OlmEventContent?) {
    // A null value is rejected; callers that need nulls must wrap this adapter with nullSafe.
    if (value_ == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    
    writer.name("ciphertext")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.ciphertext)

    
    writer.name("sender_key")
    nullableStringAdapter.toJson(writer, value_.senderKey)

    
    writer.endObject()
  }

}
