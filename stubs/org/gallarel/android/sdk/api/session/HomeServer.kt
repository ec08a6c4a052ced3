// Stands in for the chat homeserver behind the missing chat SDK: the rooms of every session made on one homeserver
// address and the content uploaded to it, held in memory while the process runs, as a server holds them for its users.
package org.gallarel.android.sdk.api.session

import android.net.Uri
import java.util.WeakHashMap
import org.gallarel.android.sdk.api.session.room.RoomState

/** Its lock guards the rooms of every session on it. */
internal class HomeServer private constructor() {
    val rooms = LinkedHashMap<String, RoomState>()
    /** Uploaded content: its mxc:// address to the local file it came from. */
    val uploads = HashMap<String, Uri>()
    private val sessions = WeakHashMap<Session, Unit>()

    fun connect(session: Session) = synchronized(this) { sessions[session] = Unit }

    /** Each session that sees the room hears of its change. */
    fun publish(roomId: String, newEventIds: List<String>) =
        synchronized(this) { sessions.keys.mapNotNull { it.room(roomId) } }.forEach { it.publish(newEventIds) }

    companion object {
        private val servers = HashMap<Uri, HomeServer>()

        fun at(uri: Uri): HomeServer = synchronized(servers) { servers.getOrPut(uri) { HomeServer() } }
    }
}
