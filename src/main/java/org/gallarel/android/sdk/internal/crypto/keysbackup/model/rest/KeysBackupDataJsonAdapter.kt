/*
 * Reads and writes KeysBackupData as a JSON object whose single key, rooms, maps room IDs to
 * per-room backup data through a nested Moshi adapter. fromJson records in a bit mask which
 * properties it saw, then builds the object with the plain constructor when all were present or
 * with a reflected defaults constructor otherwise. That constructor is looked up once and cached.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

internal class KeysBackupDataJsonAdapter(moshi: Moshi) : JsonAdapter<KeysBackupData>() {
    /**
     * selectName returns 0 for rooms and -1 for any other key, whose name and value are then
     * skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rooms")

    private val mutableMapOfStringRoomKeysBackupDataAdapter:
        JsonAdapter<Map<String, RoomKeysBackupData>> = moshi.adapter(Types.newParameterizedType(kotlin.collections.MutableMap::class.java, String::class.java,
        RoomKeysBackupData::class.java), emptySet(), "roomIdToRoomKeysBackupData")

    @Volatile
    private var constructorRef: Constructor<KeysBackupData>? = null

    /**
     * Capacity 36 is the exact result length: 21 for the prefix, 14 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("KeysBackupData").append(')')
    }

    override fun fromJson(reader: JsonReader): KeysBackupData {
        reader.beginObject()
        var roomIdToRoomKeysBackupData: Map<String, RoomKeysBackupData>? = null
        // A cleared bit marks a property that was read; set bits take the constructor's default value
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A rooms key holding JSON null throws instead of leaving the map null.
                    roomIdToRoomKeysBackupData = mutableMapOfStringRoomKeysBackupDataAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("roomIdToRoomKeysBackupData", "rooms", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // With rooms read, the mask is 0xfffffffe (-2) and the plain constructor runs. If rooms
        // was absent, the mask stays -1 and its set bit 0 makes the defaults constructor use the
        // declared default map.
        if (mask0 == 0xfffffffe.toInt()) {
            return KeysBackupData(
                    roomIdToRoomKeysBackupData = roomIdToRoomKeysBackupData as MutableMap<String, RoomKeysBackupData>
            )
        }
        // Under @Volatile, concurrent first calls may each perform the lookup, which only repeats
        // work because they store the same constructor.
        val localConstructor: Constructor<KeysBackupData> = this.constructorRef
                ?: KeysBackupData::class.java.getDeclaredConstructor(MutableMap::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        return localConstructor.newInstance(roomIdToRoomKeysBackupData, mask0, null)
    }

    /**
     * rooms is always written, since the map property is never null here.
     */
    override fun toJson(writer: JsonWriter, value_: KeysBackupData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rooms")
        mutableMapOfStringRoomKeysBackupDataAdapter.toJson(writer, value_.roomIdToRoomKeysBackupData)
        writer.endObject()
    }
}
