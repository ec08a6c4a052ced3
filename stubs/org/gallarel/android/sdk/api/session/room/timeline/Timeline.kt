// Stands in for the missing chat SDK: a window on a room's events that grows with new events and backward paging.
package org.gallarel.android.sdk.api.session.room.timeline

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import org.gallarel.android.sdk.api.session.room.Room

data class TimelineSettings(val initialSize: Int, val buildReadReceipts: Boolean = true, val useLiveSenderInfo: Boolean = false)

/** Snapshots list the newest event first; listeners hear of changes on the main thread. */
class Timeline internal constructor(private val room: Room, private var initialEventId: String?, private val settings: TimelineSettings) {
    interface Listener {
        fun onTimelineUpdated(snapshot: List<TimelineEvent>) {}
        fun onTimelineFailure(throwable: Throwable) {}
        fun onNewTimelineEvents(eventIds: List<String>) {}
        fun onStateUpdated(direction: Direction, state: PaginationState) {}
    }

    enum class Direction { FORWARDS, BACKWARDS }

    data class PaginationState(val hasMoreToLoad: Boolean = true, val loading: Boolean = false, val inError: Boolean = false)

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Index in the room's events of the oldest one loaded; -1 until started. */
    private var firstIndex = -1

    fun addListener(listener: Listener): Boolean = listeners.add(listener)

    fun removeAllListeners() = listeners.clear()

    /** Loads [TimelineSettings.initialSize] events back from the live end, or from the initial event on. */
    fun start() {
        synchronized(room.session.server) {
            val size = room.events.size
            firstIndex = room.events.indexOfFirst { it.eventId == initialEventId }.takeIf { it >= 0 }
                ?: (size - settings.initialSize).coerceAtLeast(0)
            room.timelines[this] = Unit
        }
        onRoomChanged(emptyList())
    }

    fun dispose() {
        synchronized(room.session.server) { room.timelines.remove(this) }
        firstIndex = -1
    }

    fun restartWithEventId(eventId: String?) {
        initialEventId = eventId
        start()
    }

    fun getSnapshot(): List<TimelineEvent> = synchronized(room.session.server) {
        if (firstIndex < 0) emptyList() else room.snapshot(firstIndex, settings)
    }

    fun hasMoreToLoad(direction: Direction): Boolean = direction == Direction.BACKWARDS && firstIndex > 0

    /** Loads up to [count] more events in [direction] and returns the whole snapshot. */
    suspend fun awaitPaginate(direction: Direction, count: Int): List<TimelineEvent> {
        if (direction == Direction.BACKWARDS && firstIndex > 0) {
            synchronized(room.session.server) { firstIndex = (firstIndex - count).coerceAtLeast(0) }
            val state = PaginationState(hasMoreToLoad = hasMoreToLoad(direction))
            mainHandler.post { listeners.forEach { it.onStateUpdated(direction, state) } }
            onRoomChanged(emptyList())
        }
        return getSnapshot()
    }

    internal fun onRoomChanged(newEventIds: List<String>) {
        mainHandler.post {
            if (firstIndex < 0) return@post
            val snapshot = getSnapshot()
            if (newEventIds.isNotEmpty()) listeners.forEach { it.onNewTimelineEvents(newEventIds) }
            listeners.forEach { it.onTimelineUpdated(snapshot) }
        }
    }
}
