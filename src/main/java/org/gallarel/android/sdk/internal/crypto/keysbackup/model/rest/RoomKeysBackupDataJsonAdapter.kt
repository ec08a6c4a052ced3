/*
 * Converts RoomKeysBackupData to and from a JSON object with one key, sessions, which maps session
 * IDs to per-session backup data through a nested adapter. Parsing marks each property it reads by
 * clearing a bit in a mask. When nothing is missing, the data class is built directly. Otherwise a
 * cached reflective constructor receives the mask, so absent properties take their declared
 * defaults.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class RoomKeysBackupDataJsonAdapter(moshi: Moshi) : JsonAdapter<RoomKeysBackupData>() {
    /**
     * Index 0 from selectName means sessions; -1 means an unknown key, which is skipped together
     * with its value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sessions")

    private val mutableMapOfStringKeyBackupDataAdapter:
        JsonAdapter<Map<String, KeyBackupData>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.MutableMap::class.java, String::class.java,
        KeyBackupData::class.java), emptySet(), "sessionIdToKeyBackupData")

    @Volatile
    private var constructorRef: Constructor<RoomKeysBackupData>? = null

    /**
     * 40 matches the output length: the 21-character prefix, the 18-character class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RoomKeysBackupData").append(')')
    }

    override fun fromJson(reader: JsonReader): RoomKeysBackupData {
        reader.beginObject()
        var sessionIdToKeyBackupData: Map<String, KeyBackupData>? = null
        // A cleared bit marks a property that was read; set bits take the constructor's default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Explicit null for sessions is rejected with an exception, so the map is
                    // non-null whenever bit 0 is cleared.
                    sessionIdToKeyBackupData = mutableMapOfStringKeyBackupDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("sessionIdToKeyBackupData", "sessions",
                                    reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: a body containing sessions leaves mask0 at -2 and takes this direct path. An
        // empty object leaves -1, and the reflective path supplies the default map.
        if (mask0 == 0xfffffffe.toInt()) {
            return RoomKeysBackupData(
                    sessionIdToKeyBackupData = sessionIdToKeyBackupData as MutableMap<String, KeyBackupData>
            )
        }
        val localConstructor: Constructor<RoomKeysBackupData> = this.constructorRef
                ?: RoomKeysBackupData::class.java.getDeclaredConstructor(MutableMap::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // The mask tells the constructor which parameters to replace with defaults; the trailing
        // null fills its final parameter.
        return localConstructor.newInstance(sessionIdToKeyBackupData, mask0, null)
    }

    /**
     * A null value is refused here; callers needing null output must wrap the adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: RoomKeysBackupData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sessions")
        mutableMapOfStringKeyBackupDataAdapter.toJson(writer, value_.sessionIdToKeyBackupData)
        writer.endObject()
    }
}
