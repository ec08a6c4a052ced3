// Stands in for the missing chat SDK: the user's read receipt and read marker in a room.
package org.gallarel.android.sdk.api.session.room.read

import org.gallarel.android.sdk.api.session.room.Room

class ReadService internal constructor(private val room: Room) {
    enum class MarkAsReadParams { READ_RECEIPT, READ_MARKER, BOTH }

    /** Moves the receipt and/or the marker to the room's latest event. */
    suspend fun markAsRead(params: MarkAsReadParams = MarkAsReadParams.BOTH) = room.change {
        val latest = room.visibleEvents().lastOrNull()?.eventId ?: return@change
        if (params != MarkAsReadParams.READ_MARKER) room.moveReceipt(latest)
        if (params != MarkAsReadParams.READ_RECEIPT) room.readMarker = latest
    }

    /** Receipts only move forward; the main thread is the only one rooms have here. */
    suspend fun setReadReceipt(eventId: String, threadId: String) = room.change { room.moveReceipt(eventId) }

    suspend fun setReadMarker(fullyReadEventId: String) = room.change { room.readMarker = fullyReadEventId }

    /** True when the user's receipt is at or after the event. */
    fun isEventRead(eventId: String): Boolean = synchronized(room.session.server) {
        val events = room.visibleEvents()
        val at = events.indexOfFirst { it.eventId == eventId }
        at >= 0 && events.indexOfFirst { it.eventId == room.receipts[room.session.myUserId]?.first } >= at
    }

    fun getUserReadReceipt(userId: String): String? = synchronized(room.session.server) { room.receipts[userId]?.first }
}
