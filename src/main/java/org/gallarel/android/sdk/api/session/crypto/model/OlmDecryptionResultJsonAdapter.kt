/*
 * Converts OlmDecryptionResult to and from a JSON object with the keys payload, keysClaimed,
 * senderKey, forwardingCurve25519KeyChain and key_safety, where key_safety carries the isSafe
 * property. fromJson reads the keys in any order and passes each value to a child adapter that
 * Moshi supplies once, at construction. It records in a bit mask which keys appeared, and that
 * mask decides whether the plain constructor or the Kotlin defaults constructor builds the result.
 * toJson writes the five keys back in a fixed order with the same child adapters.
 */
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException
import java.lang.reflect.Constructor

import kotlin.jvm.internal.DefaultConstructorMarker

class OlmDecryptionResultJsonAdapter(moshi: Moshi) : JsonAdapter<OlmDecryptionResult>() {
    /**
     * The order here must match the when branches in fromJson: selectName returns 0 for payload
     * through 4 for key_safety, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("payload",
            "keysClaimed",
            "senderKey",
            "forwardingCurve25519KeyChain",
            "key_safety")

    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java,
                    String::class.java,
                    Any::class.java),
                    emptySet(),
                    "payload")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java,
                    String::class.java,
                    String::class.java),
                    emptySet(),
                    "keysClaimed")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java,
                    emptySet(),
                    "senderKey")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    String::class.java),
                    emptySet(),
                    "forwardingCurve25519KeyChain")

    /**
     * Uses the boxed Boolean class so that a JSON null can be held as null instead of being forced
     * to true or false.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(),
            "isSafe")

    /**
     * Holds the defaults constructor once reflection has found it, so later calls reuse it.
     * Volatile makes a stored value visible to other threads, and a race between threads only
     * repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<OlmDecryptionResult>? = null

    /**
     * The capacity of 41 is the exact length of GeneratedJsonAdapter(OlmDecryptionResult): 21 + 19
     * + 1 characters.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("OlmDecryptionResult").append(')')
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OlmDecryptionResult {
        var payload: Map<String, Any?>? = null
        var keysClaimed: Map<String, String>? = null
        var senderKey: String? = null
        var forwardingCurveKeyChain: List<String>? = null
        var ShieldDecision: Boolean? = null
        // Starts with all bits set, and each key read clears its own bit, from 1 for payload up to
        // 16 for key_safety, so a bit still set marks a parameter that never appeared. A key given
        // as an explicit null still clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is dropped together with its whole value, so the reader stays
                    // in place for the keys that follow.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    payload = nullableMapOfStringAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    keysClaimed = nullableMapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    senderKey = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    forwardingCurveKeyChain = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    ShieldDecision = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
            }
        }
        reader.endObject()
        // The value -1 with its five low bits cleared is 0xffffffe0, so this branch runs only when
        // every key was present. Example: if only payload and senderKey are present, the mask is
        // 0xfffffffa, the bits 2, 8 and 16 stay set, and those three parameters take their
        // declared defaults.
        return if (mask0 == 0xffffffe0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            OlmDecryptionResult(
                    payload = payload,
                    keysClaimed = keysClaimed,
                    senderKey = senderKey,
                    forwardingCurve25519KeyChain = forwardingCurveKeyChain,
                    isSafe = ShieldDecision
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<OlmDecryptionResult> = this.constructorRef ?:
            OlmDecryptionResult::class.java.getDeclaredConstructor(Map::class.java,
                    Map::class.java,
                    String::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java)
                    .also { this.constructorRef = it }
            // The trailing mask tells the defaults constructor which arguments to replace with
            // defaults, and the null fills the marker parameter that this constructor signature
            // requires.
            localConstructor.newInstance(payload,
                    keysClaimed,
                    senderKey,
                    forwardingCurveKeyChain,
                    ShieldDecision,
                    mask0, /* DefaultConstructorMarker */null)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: OlmDecryptionResult?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes all five keys in the fixed order shown here. Whether keys with null values are
        // emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("payload")
        nullableMapOfStringAnyAdapter.toJson(writer, value_.payload)
        writer.name("keysClaimed")
        nullableMapOfStringStringAdapter.toJson(writer, value_.keysClaimed)
        writer.name("senderKey")
        nullableStringAdapter.toJson(writer, value_.senderKey)
        writer.name("forwardingCurve25519KeyChain")
        nullableListOfStringAdapter.toJson(writer, value_.forwardingCurve25519KeyChain)
        writer.name("key_safety")
        nullableBooleanAdapter.toJson(writer, value_.isSafe)
        writer.endObject()
    }
}
