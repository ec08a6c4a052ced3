// Stands in for the missing chat SDK: the session's rooms: finding, listing, creating and leaving them.
package org.gallarel.android.sdk.api.session.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams

class RoomSummaryQueryParams {
    var memberships: List<Membership> = Membership.all()
}

fun roomSummaryQueryParams(init: RoomSummaryQueryParams.() -> Unit = {}) = RoomSummaryQueryParams().apply(init)

class RoomService internal constructor(private val session: Session) {
    private val summaries = MutableLiveData<List<RoomSummary>>(emptyList())

    fun getRoom(roomId: String): Room? = session.room(roomId)

    fun getRoomSummary(roomIdOrAlias: String): RoomSummary? = getRoom(roomIdOrAlias)?.roomSummary()

    fun getRoomSummaries(queryParams: RoomSummaryQueryParams): List<RoomSummary> = all().filter { it.membership in queryParams.memberships }

    fun getRoomSummariesLive(queryParams: RoomSummaryQueryParams): LiveData<List<RoomSummary>> =
        summaries.map { list -> list.filter { it.membership in queryParams.memberships } }

    /** A direct room that the user is in and the other user is in or invited to. */
    fun getExistingDirectRoomWithUser(otherUserId: String): String? = synchronized(session.server) {
        session.rooms().firstOrNull {
            it.isDirect && it.membershipOf(session.myUserId) == Membership.JOIN && it.membershipOf(otherUserId).isActive()
        }?.roomId
    }

    /**
     * The user creates and joins the room, which then gets its history visibility, name and avatar, and invites
     * (the user's own id among the invited is left out, so the creator stays joined).
     */
    suspend fun createRoom(createRoomParams: CreateRoomParams): String {
        val me = session.myUserId
        // This stub makes the room id from a random id and the homeserver's host; on a Matrix
        // homeserver the server picks the id when it creates the room.
        val roomId = "!${newId()}:${session.host}"
        synchronized(session.server) { session.server.rooms[roomId] = RoomState(roomId, createRoomParams.isDirect) }
        val room = session.room(roomId, any = true)!!
        val joined = room.memberContent(Membership.JOIN, me)
        val invited = createRoomParams.invitedUserIds.distinct().filter { it != me }.map { it to room.memberContent(Membership.INVITE, it) }
        room.change {
            room.post(EventType.STATE_ROOM_CREATE, mapOf("creator" to me), "")
            room.post(EventType.STATE_ROOM_MEMBER, joined, me)
            createRoomParams.historyVisibility?.let { room.post(EventType.STATE_ROOM_HISTORY_VISIBILITY, mapOf("history_visibility" to it.value), "") }
            createRoomParams.name?.let { room.post(EventType.STATE_ROOM_NAME, mapOf("name" to it), "") }
            createRoomParams.avatarUri?.let { room.post(EventType.STATE_ROOM_AVATAR, mapOf("url" to session.upload(it, newId())), "") }
            invited.forEach { (userId, content) -> room.post(EventType.STATE_ROOM_MEMBER, content, userId) }
        }
        return room.roomId
    }

    /** The user accepts an invite (or comes back after leaving). */
    suspend fun joinRoom(roomId: String) {
        // getRoom gives null unless the user is joined, invited or has left, so joining a room
        // never seen throws here; Matrix also lets a user join a public room by its id without an
        // invite.
        val room = getRoom(roomId) ?: throw IllegalArgumentException("Unknown room $roomId")
        val joined = room.memberContent(Membership.JOIN, session.myUserId)
        room.change { room.post(EventType.STATE_ROOM_MEMBER, joined, session.myUserId) }
    }

    suspend fun leaveRoom(roomId: String, reason: String? = null) {
        val room = getRoom(roomId) ?: throw IllegalArgumentException("Unknown room $roomId")
        val me = session.myUserId
        val left = room.memberContent(Membership.LEAVE, me, reason)
        room.change {
            check(room.membershipOf(me).isActive()) { "$me is not in $roomId" }
            room.post(EventType.STATE_ROOM_MEMBER, left, me)
            room.typing.remove(me)
        }
    }

    internal fun publish() = summaries.publish(all())

    private fun all() = session.rooms().map { it.roomSummary() }
}
