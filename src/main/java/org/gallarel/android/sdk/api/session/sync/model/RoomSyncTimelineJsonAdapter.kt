/*
 * Converts the timeline part of a room sync between JSON and RoomSyncTimeline, mapping the keys
 * events, limited and prev_batch onto events, limited and prevToken. fromJson reads the object
 * once, storing each known value and clearing one mask bit per key seen. The mask then picks the
 * plain constructor or the Kotlin defaults constructor, so absent keys take the class's declared
 * defaults.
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

class RoomSyncTimelineJsonAdapter(moshi: Moshi) : JsonAdapter<RoomSyncTimeline>() {
    /**
     * Index order must match the when branches in fromJson: selectName gives 0 for events, 1 for
     * limited, 2 for prev_batch and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("events", "limited", "prev_batch")

    private val nullableListOfEventAdapter: JsonAdapter<List<Event>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Event::class.java),
            emptySet(), "events")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "limited")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "prevToken")

    @Volatile
    private var constructorRef: Constructor<RoomSyncTimeline>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RoomSyncTimeline)"

    override fun fromJson(reader: JsonReader): RoomSyncTimeline {
        var mask0 = -1
        reader.beginObject()
        var events: List<Event>? = null
        // Starts as false, not null, so the reflective call always has a value for the primitive
        // boolean parameter; with the key absent, the mask bit makes the constructor ignore it.
        var limited: Boolean? = false
        var prevToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // events
                    events = nullableListOfEventAdapter.fromJson(reader)
                    mask0 = mask0 and (0x1).inv()
                }
                1 -> {
                    // limited
                    limited =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("limited", "limited", reader)
                    mask0 = mask0 and (0x2).inv()
                }
                2 -> {
                    // prevToken
                    prevToken = nullableStringAdapter.fromJson(reader)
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
        // Only ~0x7 means all three keys arrived. Example: events and prev_batch present give -1
        // with bits 0x1 and 0x4 cleared, 0xfffffffa, so the reflective branch runs with bit 0x2
        // set and limited takes its default.
        if (mask0 == (0xfffffff8).toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return RoomSyncTimeline(
                events,
                limited!!,
                prevToken
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<RoomSyncTimeline> = this.constructorRef ?:
            RoomSyncTimeline::class.java.getDeclaredConstructor(List::class.java, Boolean::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                events,
                limited,
                prevToken,
                mask0,
                null
            )
        }
    }

    /**
     * Always writes all three keys in fixed order; null events or prevToken go to the writer as
     * JSON null, and its serializeNulls setting decides whether the key stays.
     */
    override fun toJson(writer: JsonWriter, value_: RoomSyncTimeline?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("events")
        nullableListOfEventAdapter.toJson(writer, value_.events)

        writer.name("limited")
        booleanAdapter.toJson(writer, value_.limited)

        writer.name("prev_batch")
        nullableStringAdapter.toJson(writer, value_.prevToken)

        writer.endObject()
    }
}
