/*
 * Converts per-thread unread counts between JSON and RoomSyncUnreadThreadNotifications, mapping
 * notification_count and highlight_count onto two nullable Int properties. fromJson records which
 * keys arrived in a two-bit mask and uses it to choose between the direct constructor and the
 * Kotlin defaults constructor.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RoomSyncUnreadThreadNotificationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomSyncUnreadThreadNotifications>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notification_count",
        "highlight_count")

    /**
     * Serves both counts; the boxed Integer type lets a JSON null decode to null rather than
     * throw.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "notificationCount")

    /**
     * Holds the defaults constructor once looked up so later partial objects skip reflection
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<RoomSyncUnreadThreadNotifications>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(RoomSyncUnreadThreadNotifications)"

    override fun fromJson(reader: JsonReader): RoomSyncUnreadThreadNotifications {
        var mask0 = -1
        reader.beginObject()
        var notificationCount: Int? = null
        var highlightCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // notificationCount
                    notificationCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    // highlightCount
                    highlightCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0x1 and 0x2 from -1 gives 0xfffffffc, meaning both keys arrived. Example:
        // only highlight_count present gives 0xfffffffe, so the reflective branch runs with bit
        // 0x1 set and notificationCount takes its default.
        if (mask0 == (0xfffffffc).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomSyncUnreadThreadNotifications(
                notificationCount,
                highlightCount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomSyncUnreadThreadNotifications> = this.constructorRef ?:
            RoomSyncUnreadThreadNotifications::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Passes both counts, the mask that marks which ones use defaults, and null for the
            // marker parameter, matching the lookup's parameter types.
            return localConstructor.newInstance(
                notificationCount,
                highlightCount,
                mask0,
                null
            )
        }
    }

    /**
     * Always emits both keys in fixed order; null counts become JSON null, kept or dropped by the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncUnreadThreadNotifications?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("notification_count")
        nullableIntAdapter.toJson(writer, value_.notificationCount)

        writer.name("highlight_count")
        nullableIntAdapter.toJson(writer, value_.highlightCount)

        writer.endObject()
    }
}
