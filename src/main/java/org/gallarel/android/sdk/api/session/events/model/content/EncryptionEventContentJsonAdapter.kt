/*
 * Reads and writes an encryption event's content as a JSON object with the keys algorithm,
 * rotation_period_ms and rotation_period_msgs, mapped to the three constructor parameters.
 * fromJson records in a bit mask which rotation keys appeared. When both appeared it calls the
 * plain constructor; otherwise it calls a cached reflective constructor that lets the class fill
 * in defaults. toJson always emits all three keys in a fixed order, using the same delegate
 * adapters, which are built once from the Moshi instance.
 */
package org.gallarel.android.sdk.api.session.events.model.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/**
 * Moshi adapter for [EncryptionEventContent].
 */
public class EncryptionEventContentJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EncryptionEventContent>() {
    /**
     * selectName returns indexes in this order, so the list must stay aligned with the branches in
     * fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("algorithm", "rotation_period_ms",
        "rotation_period_msgs")



    private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "algorithm")

    private val nullableLongAdapter: com.squareup.moshi.JsonAdapter<kotlin.Long?> =
        moshi.adapter(kotlin.Long::class.javaObjectType, kotlin.collections.emptySet(), "rotationPeriodMs")

    // Cached constructor taking the defaults mask, used when some fields are absent.
    @Volatile
    private var constructorRef: Constructor<EncryptionEventContent>? = null


    override fun toString(): kotlin.String = buildString(44) {
    append("GeneratedJsonAdapter(").append("EncryptionEventContent").append(')') }

  @kotlin.Suppress("UNCHECKED_CAST")

  override
  fun fromJson(reader: com.squareup.moshi.JsonReader): EncryptionEventContent {var algorithm:kotlin.String? = null
    var rotationPeriodMs:kotlin.Long? = null
    var rotationPeriodMsgs:kotlin.Long? = null

    // All bits start set. Each rotation key that is present clears its own bit; algorithm clears
    // no bit.
    var mask0 = -1


    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> algorithm = nullableStringAdapter.fromJson(reader)
        1 -> {
          rotationPeriodMs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          rotationPeriodMsgs = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -7 is -1 with bits 1 and 2 cleared, meaning both rotation keys were present, even if their
    // values were JSON null. Example: if only rotation_period_ms is given, the mask is -3, so the
    // else branch runs and the class default is used for rotationPeriodMsgs.
    return if (mask0 == -7.toInt()) {
      EncryptionEventContent(
          algorithm = algorithm,
          rotationPeriodMs = rotationPeriodMs,
          rotationPeriodMsgs = rotationPeriodMsgs
      )
    } else {
      // The lookup runs only until a constructor is stored. Concurrent first calls may each do the
      // lookup, and the volatile field makes the stored result visible to other threads.
      val localConstructor: Constructor<EncryptionEventContent> = this.constructorRef ?:
        EncryptionEventContent::class.java.getDeclaredConstructor(kotlin.String::class.java
          ,kotlin.Long::class.javaObjectType
          ,kotlin.Long::class.javaObjectType
          ,Int::class.java
          ,com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also {
            this.constructorRef = it
          }
      
      localConstructor.newInstance(
          algorithm,
          rotationPeriodMs,
          rotationPeriodMsgs,
          mask0,
          null
      )
    }
    
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: EncryptionEventContent?) {
    if (value_ == null) {
      throw kotlin.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    
    // Every key is written even when its value is null; the writer's null handling decides how
    // that appears.
    writer.name("algorithm")
    nullableStringAdapter.toJson(writer, value_.algorithm)

    
    writer.name("rotation_period_ms")
    nullableLongAdapter.toJson(writer, value_.rotationPeriodMs)

    
    writer.name("rotation_period_msgs")
    nullableLongAdapter.toJson(writer, value_.rotationPeriodMsgs)

    
    writer.endObject()
  }

}
