// Stands in for the missing chat SDK: what a room, its members and its events' relations look like.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.events.model.Content
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent

data class RoomSummary(
    val roomId: String,
    val displayName: String,
    val name: String,
    val topic: String,
    val avatarUrl: String,
    val isDirect: Boolean,
    val membership: Membership,
    /** Messages from others after the user's read receipt. */
    val notificationCount: Int,
    val hasUnreadMessages: Boolean,
    /** A message from others lies after the user's read marker. */
    val hasNewMessages: Boolean,
    val readMarkerId: String?,
    val typingUsers: List<SenderInfo>,
    val latestPreviewableEvent: TimelineEvent?,
)

data class RoomMemberSummary(val membership: Membership, val userId: String, val displayName: String?, val avatarUrl: String?)

/** Content of an m.room.member state event. */
data class RoomMemberContent(
    @Json(name = "membership") val membership: Membership,
    @Json(name = "displayname") val displayName: String? = null,
    @Json(name = "avatar_url") val avatarUrl: String? = null,
)

enum class RoomHistoryVisibility(val value: String) { WORLD_READABLE("world_readable"), SHARED("shared"), INVITED("invited"), JOINED("joined") }

data class ReadReceipt(val roomMember: RoomMemberSummary, val originServerTs: Long)

data class ReactionAggregatedSummary(val key: String, val count: Int, val addedByMe: Boolean, val firstTimestamp: Long, val sourceEvents: List<String>)

/** The newest replacement content of an edited message. */
data class EditAggregatedSummary(val latestContent: Content?)

data class EventAnnotationsSummary(val reactionsSummary: List<ReactionAggregatedSummary>, val editSummary: EditAggregatedSummary?)
