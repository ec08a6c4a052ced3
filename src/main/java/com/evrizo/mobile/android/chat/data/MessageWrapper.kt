/*
 * One row of a chat timeline: a message, a reply, the room-created line, or a header (day, new
 * messages, members added, removed or left), with its sender, time, send/read state, the message
 * it quotes and its reactions. The repository builds rows under the first names; the screens also
 * read them under the names below the constructor, as properties or calls.
 */
package com.evrizo.mobile.android.chat.data

import chatdata.ReplyInfo
import com.evrizo.mobile.android.chat.util.DateFormatter
import com.evrizo.mobile.android.chat.util.LinkInfo
import com.evrizo.mobile.android.chat.util.LinkSpannableString
import java.util.Date
import org.gallarel.android.sdk.api.session.room.model.ReadReceipt
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import reactions.BottomEmojisModel
import reactions.ReactionOption

data class MessageWrapper(
    val roomId: String,
    val eventId: String,
    val type: MessageType,
    var text: String,
    val isIncoming: Boolean,
    val date: Date,
    val displayName: String,
    val userId: String,
    val timelineEvent: TimelineEvent?,
    val readReceipts: List<ReadReceipt>,
    var isRead: Boolean,
    var msgStatus: MessageStatus,
    val replyInfo: ReplyInfo? = null,
    val annotations: List<ReactionOption>,
    val emojiesModel: BottomEmojisModel?,
    val isEdited: Boolean = false,
    val isShowReply: Boolean = true,
    val isNew: Boolean = true,
    val shouldGrow: Boolean = false
) {
    enum class MessageType {
        MESSAGE, REPLY_MESSAGE, CREATED, NONE,
        HEADER_CHAT, HEADER_NEW_MESSAGES, HEADER_MEMBER_ADDED, HEADER_MEMBER_REMOVED, HEADER_MEMBER_LEFT
    }

    val id: String get() = eventId
    val messageType: MessageType get() = type
    val senderId: String get() = userId
    val senderName: String get() = displayName
    val status: MessageStatus get() = msgStatus
    val formattedTime: String get() = DateFormatter.format(date, DateFormatter.Template.TIME)
    val isUserMessage: Boolean get() = !isIncoming
    val isVisible: Boolean get() = type != MessageType.NONE
    val reactionOptions: List<ReactionOption> get() = annotations
    val bottomEmojisModel: BottomEmojisModel? get() = emojiesModel
    val isReactable: Boolean get() = (type == MessageType.MESSAGE || type == MessageType.REPLY_MESSAGE) && msgStatus != MessageStatus.ERROR
    val isResendable: Boolean get() = !isIncoming && timelineEvent != null
    internal val link: LinkInfo? get() = LinkSpannableString.linkify(text).firstOrNull()

    fun id(): String = eventId
    fun text(): String = text
    fun messageType(): MessageType = type
    fun userReactions(): List<ReactionOption> = annotations
    fun bottomEmojis(): BottomEmojisModel? = emojiesModel
    fun hasPendingReactions(): Boolean = emojiesModel != null
    val reactionSummary: BottomEmojisModel? get() = emojiesModel
}

/** The message rows read a reaction summary's options under these names. */
val BottomEmojisModel.reactions: List<ReactionOption> get() = reactionOptions
fun BottomEmojisModel.reactions(): List<ReactionOption> = reactionOptions
