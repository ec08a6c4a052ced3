// Stands in for the missing chat SDK: what a room offers for sending, typing, drafts, members, state, reactions and timelines.
package org.gallarel.android.sdk.api.session.room

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.send.UserDraft
import org.gallarel.android.sdk.api.session.room.timeline.RELATION_ANNOTATION
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings

class SendService internal constructor(private val room: Room) {
    fun sendTextMessage(text: CharSequence) =
        room.change { room.send(EventType.MESSAGE, mapOf("msgtype" to "m.text", "body" to text.toString())) }

    /** A refused message goes out again as a new event in place of the old echo. */
    fun resendTextMessage(localEcho: TimelineEvent) = room.change {
        if (localEcho.root.sendState.hasFailed() && room.gone.add(localEcho.eventId)) room.send(EventType.MESSAGE, localEcho.root.content.orEmpty())
    }

    fun deleteFailedEcho(localEcho: TimelineEvent) = room.change {
        if (localEcho.root.sendState.hasFailed()) room.gone.add(localEcho.eventId)
    }
}

/** Others see who types; the user's own typing is not shown back to them. */
class TypingService internal constructor(private val room: Room) {
    /**
     * In this stub the user stays listed as typing until userStopsTyping or leaving; in Matrix a
     * typing notice also lapses once its timeout runs out.
     */
    fun userIsTyping() = room.change { room.typing.add(room.session.myUserId) }
    fun userStopsTyping() = room.change { room.typing.remove(room.session.myUserId) }
}

class DraftService internal constructor(private val room: Room) {
    suspend fun saveDraft(draft: UserDraft) = synchronized(room.session.server) { room.draft = draft }
    suspend fun deleteDraft() = synchronized(room.session.server) { room.draft = null }
    fun getDraft(): UserDraft? = synchronized(room.session.server) { room.draft }
}

class MembershipService internal constructor(private val room: Room) {
    fun getRoomMembers(queryParams: RoomMemberQueryParams): List<RoomMemberSummary> =
        synchronized(room.session.server) { room.members() }.filter { queryParams.matches(it, room.session.myUserId) }

    fun getRoomMembersLive(queryParams: RoomMemberQueryParams): LiveData<List<RoomMemberSummary>> =
        MutableLiveData(getRoomMembers(queryParams)).also { synchronized(room.session.server) { room.memberQueries[it] = queryParams } }

    suspend fun invite(userId: String, reason: String? = null) = room.memberContent(Membership.INVITE, userId, reason).let { invited ->
        room.change {
            room.requireJoined()
            check(room.membershipOf(userId) != Membership.JOIN) { "$userId is in ${room.roomId} already" }
            room.post(EventType.STATE_ROOM_MEMBER, invited, userId)
        }
    }

    suspend fun remove(userId: String, reason: String? = null) = room.memberContent(Membership.LEAVE, userId, reason).let { removed ->
        room.change {
            room.requireJoined()
            check(room.membershipOf(userId).isActive()) { "$userId is not in ${room.roomId}" }
            room.post(EventType.STATE_ROOM_MEMBER, removed, userId)
        }
    }
}

class StateService internal constructor(private val room: Room) {
    suspend fun updateName(name: String) = room.change {
        room.requireJoined()
        room.post(EventType.STATE_ROOM_NAME, mapOf("name" to name), "")
    }

    suspend fun updateAvatar(avatarUri: Uri, fileName: String) = room.change {
        room.requireJoined()
        room.post(EventType.STATE_ROOM_AVATAR, mapOf("url" to room.session.upload(avatarUri, fileName)), "")
    }

    suspend fun deleteAvatar() = room.change {
        room.requireJoined()
        room.post(EventType.STATE_ROOM_AVATAR, emptyMap(), "")
    }
}

class RelationService internal constructor(private val room: Room) {
    /** A user gives each key once per event. */
    fun sendReaction(targetEventId: String, reaction: String) = room.change {
        if (room.myReaction(targetEventId, reaction) == null) {
            room.send(EventType.REACTION, mapOf("m.relates_to" to mapOf("rel_type" to RELATION_ANNOTATION, "event_id" to targetEventId, "key" to reaction)))
        }
    }

    suspend fun undoReaction(targetEventId: String, reaction: String) = room.change {
        // This stub only hides the reaction from every view; in Matrix a reaction is withdrawn by
        // redacting it, which adds a redaction event to the room.
        room.myReaction(targetEventId, reaction)?.let { room.gone.add(it.eventId!!) }
    }
}

class TimelineService internal constructor(private val room: Room) {
    fun createTimeline(eventId: String?, settings: TimelineSettings): Timeline = Timeline(room, eventId, settings)

    fun getTimelineEvent(eventId: String): TimelineEvent? = synchronized(room.session.server) { room.timelineEvent(eventId) }
}
