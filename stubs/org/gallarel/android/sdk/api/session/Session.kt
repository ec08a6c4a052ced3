// Stands in for the missing chat SDK: a signed-in user's session, holding their rooms in memory. Create one with
// Session(sessionParams, roomDisplayNameFallbackProvider); it lives as long as the caller keeps it.
package org.gallarel.android.sdk.api.session

import android.net.Uri
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.room.model.RoomSummary

class Session(val sessionParams: SessionParams, internal val roomDisplayNameFallbackProvider: RoomDisplayNameFallbackProvider? = null) {
    val myUserId: String get() = sessionParams.credentials.userId
    val sessionId: String get() = "$myUserId|${sessionParams.credentials.deviceId.orEmpty()}"

    internal val rooms = LinkedHashMap<String, Room>()
    /** Content uploaded from this session: its mxc:// address to the local file it came from. */
    internal val uploads = HashMap<String, Uri>()
    internal val host: String get() = sessionParams.homeServerConnectionConfig.homeServerUri.host ?: "localhost"

    private val roomService = RoomService(this)
    private val syncService = SyncService(this)
    private val contentUrlResolver = ContentUrlResolver(this)

    fun roomService() = roomService
    fun syncService() = syncService
    fun contentUrlResolver() = contentUrlResolver

    internal fun upload(uri: Uri, fileName: String): String = synchronized(this) { "mxc://$host/$fileName".also { uploads[it] = uri } }
}

class SyncService internal constructor(private val session: Session) {
    /** No server to catch up with: every room publishes its state again to whoever observes it. */
    fun requireBackgroundSync() = synchronized(session) { session.rooms.values.toList() }.forEach { it.publish() }
}

fun Session.getRoom(roomId: String): Room? = roomService().getRoom(roomId)

fun Session.getRoomSummary(roomIdOrAlias: String): RoomSummary? = roomService().getRoomSummary(roomIdOrAlias)
