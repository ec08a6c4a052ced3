// Stands in for the missing chat SDK: a signed-in user's session on the rooms that its homeserver holds. Create one with
// Session(sessionParams, roomDisplayNameFallbackProvider); it lives as long as the caller keeps it.
package org.gallarel.android.sdk.api.session

import android.net.Uri
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.provider.RoomDisplayNameFallbackProvider
import org.gallarel.android.sdk.api.session.content.ContentUrlResolver
import org.gallarel.android.sdk.api.session.room.Room
import org.gallarel.android.sdk.api.session.room.RoomService
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.json.JSONObject

class Session(val sessionParams: SessionParams, internal val roomDisplayNameFallbackProvider: RoomDisplayNameFallbackProvider? = null) {
    val myUserId: String get() = sessionParams.credentials.userId
    val sessionId: String get() = "$myUserId|${sessionParams.credentials.deviceId.orEmpty()}"

    internal val server = HomeServer.at(sessionParams.homeServerConnectionConfig.homeServerUri).also { it.connect(this) }
    /** This session's view of each room on the server, made on first sight. */
    private val views = HashMap<String, Room>()
    internal val host: String get() = sessionParams.homeServerConnectionConfig.homeServerUri.host ?: "localhost"

    private val roomService = RoomService(this)
    private val syncService = SyncService(this)
    private val contentUrlResolver = ContentUrlResolver(this)

    fun roomService() = roomService
    fun syncService() = syncService
    fun contentUrlResolver() = contentUrlResolver

    /**
     * The display name of [userId]'s profile on the homeserver, read off the main thread; with no profile, or no
     * answer, her id's local part.
     */
    internal suspend fun profileName(userId: String): String = withContext(Dispatchers.IO) {
        val profile = sessionParams.homeServerConnectionConfig.homeServerUri.buildUpon()
            .appendEncodedPath("_matrix/client/v3/profile").appendPath(userId).build()
        runCatching { JSONObject(URL(profile.toString()).readText()).getString("displayname") }.getOrNull()?.ifBlank { null }
            ?: userId.substringAfter('@').substringBefore(':')
    }

    internal fun upload(uri: Uri, fileName: String): String = synchronized(server) { "mxc://$host/$fileName".also { server.uploads[it] = uri } }

    /** The room, if the user is in it, invited to it or has left it; with [any], whatever their membership. */
    internal fun room(roomId: String, any: Boolean = false): Room? = synchronized(server) {
        val state = server.rooms[roomId] ?: return null
        views.getOrPut(roomId) { Room(this, state) }.takeIf { any || it.membershipOf(myUserId) != Membership.NONE }
    }

    internal fun rooms(): List<Room> = synchronized(server) { server.rooms.keys.mapNotNull { room(it) } }
}

class SyncService internal constructor(private val session: Session) {
    /** No server to catch up with: every room publishes its state again to whoever observes it. */
    fun requireBackgroundSync() = session.rooms().forEach { it.publish() }
}

fun Session.getRoom(roomId: String): Room? = roomService().getRoom(roomId)

fun Session.getRoomSummary(roomIdOrAlias: String): RoomSummary? = roomService().getRoomSummary(roomIdOrAlias)
