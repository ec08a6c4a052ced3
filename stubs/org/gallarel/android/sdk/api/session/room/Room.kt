// Stands in for the missing chat SDK: a room held in memory, with its events, members, receipts, typing users and draft.
package org.gallarel.android.sdk.api.session.room

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.UUID
import java.util.WeakHashMap
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.events.model.SendState
import org.gallarel.android.sdk.api.session.events.model.relatesTo
import org.gallarel.android.sdk.api.session.events.model.toModel
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.EditAggregatedSummary
import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.ReactionAggregatedSummary
import org.gallarel.android.sdk.api.session.room.model.ReadReceipt
import org.gallarel.android.sdk.api.session.room.model.RoomMemberContent
import org.gallarel.android.sdk.api.session.room.model.RoomMemberSummary
import org.gallarel.android.sdk.api.session.room.model.RoomSummary
import org.gallarel.android.sdk.api.session.room.read.ReadService
import org.gallarel.android.sdk.api.session.room.send.UserDraft
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.session.room.timeline.RELATION_REPLACE
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.util.Optional

/** A room as the homeserver holds it for all its members. */
internal class RoomState(val roomId: String, val isDirect: Boolean) {
    /** Oldest first, only ever appended to; deleted echoes and withdrawn reactions are listed in [gone]. */
    val events = ArrayList<Event>()
    val gone = HashSet<String>()
    /** User id to the event id and time of their read receipt. */
    val receipts = HashMap<String, Pair<String, Long>>()
    val readMarkers = HashMap<String, String>()
    val typing = LinkedHashSet<String>()
    val drafts = HashMap<String, UserDraft>()
}

/**
 * One session's view of a room: events are sent as the session's user, and the read marker and draft are theirs.
 * Everything is guarded by the homeserver's lock; each change is then published to every session's observers.
 */
class Room internal constructor(internal val session: Session, private val state: RoomState) {
    val roomId: String get() = state.roomId
    internal val isDirect: Boolean get() = state.isDirect
    internal val events get() = state.events
    internal val gone get() = state.gone
    internal val receipts get() = state.receipts
    internal val typing get() = state.typing
    internal var readMarker: String?
        get() = state.readMarkers[session.myUserId]
        set(value) { state.readMarkers[session.myUserId] = value!! }
    internal var draft: UserDraft?
        get() = state.drafts[session.myUserId]
        set(value) { if (value == null) state.drafts.remove(session.myUserId) else state.drafts[session.myUserId] = value }
    /** Started timelines and live member queries, held weakly so that those nobody keeps go away. */
    internal val timelines = WeakHashMap<Timeline, Unit>()
    internal val memberQueries = WeakHashMap<MutableLiveData<List<RoomMemberSummary>>, RoomMemberQueryParams>()
    private val summaryLive = MutableLiveData<Optional<RoomSummary>>()

    private val readService = ReadService(this)
    private val sendService = SendService(this)
    private val typingService = TypingService(this)
    private val draftService = DraftService(this)
    private val membershipService = MembershipService(this)
    private val stateService = StateService(this)
    private val relationService = RelationService(this)
    private val timelineService = TimelineService(this)

    fun readService() = readService
    fun sendService() = sendService
    fun typingService() = typingService
    fun draftService() = draftService
    fun membershipService() = membershipService
    fun stateService() = stateService
    fun relationService() = relationService
    fun timelineService() = timelineService

    fun roomSummary(): RoomSummary = synchronized(session.server) { View().summary() }

    fun getRoomSummaryLive(): LiveData<Optional<RoomSummary>> = summaryLive

    internal fun visibleEvents() = events.filter { it.eventId !in gone }

    internal fun stateContent(type: String, stateKey: String = ""): Content? =
        visibleEvents().lastOrNull { it.type == type && it.stateKey == stateKey }?.content

    internal fun members(): List<RoomMemberSummary> =
        visibleEvents().filter { it.type == EventType.STATE_ROOM_MEMBER && it.stateKey != null }.associateBy { it.stateKey!! }
            .mapNotNull { (userId, event) ->
                event.content.toModel<RoomMemberContent>()?.let { RoomMemberSummary(it.membership, userId, it.displayName, it.avatarUrl) }
            }

    internal fun membershipOf(userId: String) = members().firstOrNull { it.userId == userId }?.membership ?: Membership.NONE

    internal fun requireJoined() = check(membershipOf(session.myUserId) == Membership.JOIN) { "${session.myUserId} is not in $roomId" }

    /** The server's answer to a membership change: the user's display name is her profile's on the server, else her id's local part. */
    internal suspend fun memberContent(membership: Membership, userId: String, reason: String? = null): Content {
        val name = session.profileName(userId)
        return buildMap {
            put("membership", membership.value)
            put("displayname", name)
            reason?.let { put("reason", it) }
        }
    }

    /** Receipts only move forward. */
    internal fun moveReceipt(eventId: String) {
        val visible = visibleEvents()
        val me = session.myUserId
        if (visible.indexOfFirst { it.eventId == eventId } > visible.indexOfFirst { it.eventId == receipts[me]?.first }) {
            receipts[me] = eventId to System.currentTimeMillis()
        }
    }

    internal fun post(type: String, content: Content, stateKey: String? = null, sendState: SendState = SendState.SYNCED): Event {
        // The event id and origin_server_ts are made here from a random id and this device's
        // clock, unlike a Matrix homeserver, where the server assigns both when it accepts the
        // event.
        val event = Event(type, "$" + newId(), content, System.currentTimeMillis(), session.myUserId, stateKey, roomId,
            stateKey?.let { stateContent(type, it) })
        event.sendState = sendState
        events += event
        if (type == EventType.MESSAGE && sendState.isSent()) moveReceipt(event.eventId!!)
        return event
    }

    /** An event from the user, refused while they are not in the room. */
    internal fun send(type: String, content: Content) =
        post(type, content, sendState = if (membershipOf(session.myUserId) == Membership.JOIN) SendState.SENT else SendState.UNDELIVERED)

    internal fun myReaction(targetEventId: String, key: String) = visibleEvents().lastOrNull {
        it.type == EventType.REACTION && it.senderId == session.myUserId && it.relatesTo?.get("event_id") == targetEventId && it.relatesTo?.get("key") == key
    }

    internal fun change(block: () -> Unit) {
        val newEventIds = synchronized(session.server) {
            val before = events.size
            block()
            events.drop(before).mapNotNull { it.eventId }
        }
        // In this stub a change reaches every session connected to the same homeserver address in
        // this process at once, with no sync; a Matrix client learns of others' changes only by
        // syncing with its homeserver.
        session.server.publish(roomId, newEventIds)
    }

    internal fun publish(newEventIds: List<String> = emptyList()) {
        summaryLive.publish(Optional(roomSummary()))
        val (queries, started) = synchronized(session.server) { memberQueries.toList() to timelines.keys.toList() }
        queries.forEach { (live, params) -> live.publish(membershipService.getRoomMembers(params)) }
        started.forEach { it.onRoomChanged(newEventIds) }
        session.roomService().publish()
    }

    internal fun snapshot(firstIndex: Int, settings: TimelineSettings): List<TimelineEvent> {
        val view = View()
        return events.subList(firstIndex, events.size).filter { it.eventId !in gone }.asReversed().map { view.timelineEvent(it, settings) }
    }

    internal fun timelineEvent(eventId: String): TimelineEvent? =
        visibleEvents().firstOrNull { it.eventId == eventId }?.let { View().timelineEvent(it, TimelineSettings(1)) }

    /** What the room's events add up to at one moment. */
    private inner class View {
        val me = session.myUserId
        val visible = visibleEvents()
        val members = members()
        val relations = visible.filter { it.relatesTo != null }.groupBy { it.relatesTo?.get("event_id") }

        fun summary(): RoomSummary {
            val name = stateContent(EventType.STATE_ROOM_NAME)?.get("name") as? String ?: ""
            val fromOthers = visible.indices.filter { visible[it].type == EventType.MESSAGE && visible[it].senderId != me }
            val receiptAt = visible.indexOfFirst { it.eventId == receipts[me]?.first }
            val markerAt = visible.indexOfFirst { it.eventId == readMarker }
            // This stub works out the unread count itself: messages from others that come after
            // the user's own receipt, so three such messages give 3. A Matrix homeserver sends its
            // own unread counts, which follow the user's push rules.
            val unread = fromOthers.count { it > receiptAt }
            return RoomSummary(
                roomId = roomId,
                displayName = name.ifBlank { fallbackName() },
                name = name,
                topic = stateContent(EventType.STATE_ROOM_TOPIC)?.get("topic") as? String ?: "",
                avatarUrl = stateContent(EventType.STATE_ROOM_AVATAR)?.get("url") as? String ?: "",
                isDirect = isDirect,
                membership = members.firstOrNull { it.userId == me }?.membership ?: Membership.NONE,
                notificationCount = unread,
                hasUnreadMessages = unread > 0,
                hasNewMessages = fromOthers.any { it > markerAt },
                readMarkerId = readMarker,
                typingUsers = typing.filter { it != me }.map { senderInfo(it, null) },
                latestPreviewableEvent = visible.lastOrNull { it.type != EventType.REACTION }?.let { timelineEvent(it, TimelineSettings(1)) },
            )
        }

        private fun fallbackName(): String {
            val others = members.filter { it.userId != me }
            val names = others.filter { it.membership.isActive() }.map { it.displayName ?: it.userId }
            val provider = session.roomDisplayNameFallbackProvider ?: return names.joinToString()
            return when (names.size) {
                0 -> provider.getNameForEmptyRoom(isDirect, others.filter { it.membership.isLeft }.map { it.displayName ?: it.userId })
                1 -> provider.getNameFor1member(names[0])
                2 -> provider.getNameFor2members(names[0], names[1])
                3 -> provider.getNameFor3members(names[0], names[1], names[2])
                4 -> provider.getNameFor4members(names[0], names[1], names[2], names[3])
                else -> provider.getNameFor4membersAndMore(names[0], names[1], names[2], names.size - 3)
            }
        }

        /** The sender's name now, or as it was when [at] was sent. */
        fun senderInfo(userId: String, at: Event?): SenderInfo {
            val name = if (at == null) members.firstOrNull { it.userId == userId }?.displayName
            else visible.subList(0, visible.indexOf(at) + 1)
                .lastOrNull { it.type == EventType.STATE_ROOM_MEMBER && it.stateKey == userId }?.content?.get("displayname") as? String
            return SenderInfo(userId, name, members.count { it.displayName == name } <= 1)
        }

        fun timelineEvent(event: Event, settings: TimelineSettings): TimelineEvent {
            val related = relations[event.eventId].orEmpty()
            val reactions = related.filter { it.type == EventType.REACTION }.groupBy { it.relatesTo?.get("key") as? String ?: "" }
                .map { (key, given) ->
                    ReactionAggregatedSummary(key, given.size, given.any { it.senderId == me }, given.minOf { it.originServerTs ?: 0L }, given.mapNotNull { it.eventId })
                }
            val edit = related.lastOrNull { it.type == EventType.MESSAGE && it.relatesTo?.get("rel_type") == RELATION_REPLACE }
            @Suppress("UNCHECKED_CAST")
            val annotations = if (reactions.isEmpty() && edit == null) null
            else EventAnnotationsSummary(reactions, edit?.let { EditAggregatedSummary(it.content?.get("m.new_content") as? Content) })
            val readReceipts = if (!settings.buildReadReceipts) emptyList()
            else receipts.filter { it.value.first == event.eventId }.map { (userId, receipt) ->
                ReadReceipt(members.firstOrNull { it.userId == userId } ?: RoomMemberSummary(Membership.NONE, userId, null, null), receipt.second)
            }
            val sender = event.senderId.orEmpty()
            return TimelineEvent(event, event.eventId.orEmpty(), senderInfo(sender, event.takeUnless { settings.useLiveSenderInfo }), annotations, readReceipts)
        }
    }
}

internal fun newId() = UUID.randomUUID().toString().replace("-", "").take(18)

/** Sets the value at once on the main thread, else hands it to the main thread. */
internal fun <T> MutableLiveData<T>.publish(value: T) = if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
