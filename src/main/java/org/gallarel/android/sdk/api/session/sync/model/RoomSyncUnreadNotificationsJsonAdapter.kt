/*
 * Converts the unread notification block of a room sync between JSON and
 * RoomSyncUnreadNotifications, mapping events, notification_count and highlight_count onto its
 * properties. fromJson stores each value it recognises and clears one mask bit per key seen,
 * skipping unknown keys. If every key arrived it calls the constructor directly; otherwise it
 * passes the mask to the Kotlin defaults constructor so missing keys take the class defaults.
 */
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.gallarel.android.sdk.api.session.events.model.Event
import java.lang.reflect.Constructor

class RoomSyncUnreadNotificationsJsonAdapter(moshi: Moshi) :
    JsonAdapter<RoomSyncUnreadNotifications>() {
    /**
     * Order fixes the selectName indexes used below: 0 events, 1 notification_count, 2
     * highlight_count.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events", "notification_count",
        "highlight_count")

    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
            emptySet(), "events")

    /**
     * Shared by both counts; it uses the boxed Integer type, so a JSON null count stays null
     * instead of throwing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "notificationCount")

    @Volatile
    private var constructorRef: Constructor<RoomSyncUnreadNotifications>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(RoomSyncUnreadNotifications)"

    override fun fromJson(reader: JsonReader): RoomSyncUnreadNotifications {
        var mask0 = -1
        reader.beginObject()
        var events: List<Event>? = null
        var notificationCount: Int? = null
        var highlightCount: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // events
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    // notificationCount
                    notificationCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    // highlightCount
                    highlightCount = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: only notification_count present gives -1 with bit 0x2 cleared, 0xfffffffd,
        // which differs from ~0x7, so the reflective path runs and events and highlightCount take
        // their defaults.
        if (mask0 == (0xfffffff8).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomSyncUnreadNotifications(
                events,
                notificationCount,
                highlightCount
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomSyncUnreadNotifications> = this.constructorRef ?:
            RoomSyncUnreadNotifications::class.java.getDeclaredConstructor(List::class.java, Int::class.javaObjectType,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the defaults constructor's signature: the three properties, the int
            // mask, then null for the marker parameter.
            return localConstructor.newInstance(
                events,
                notificationCount,
                highlightCount,
                mask0,
                null
            )
        }
    }

    /**
     * Writes every key even when its value is null; the writer's serializeNulls setting decides
     * whether null entries appear in the output.
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncUnreadNotifications?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("events")
        nullableListOfEventAdapter.toJson(writer, value_.events)

        writer.name("notification_count")
        nullableIntAdapter.toJson(writer, value_.notificationCount)

        writer.name("highlight_count")
        nullableIntAdapter.toJson(writer, value_.highlightCount)

        writer.endObject()
    }
}
