// Stands in for the missing chat SDK: an event as a timeline shows it, with its sender, reactions, edits and receipts.
package org.gallarel.android.sdk.api.session.room.timeline

import org.gallarel.android.sdk.api.session.events.model.Event
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.events.model.relatesTo
import org.gallarel.android.sdk.api.session.events.model.toModel
import org.gallarel.android.sdk.api.session.room.model.EventAnnotationsSummary
import org.gallarel.android.sdk.api.session.room.model.ReadReceipt
import org.gallarel.android.sdk.api.session.room.model.message.MessageTextContent
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent
import org.gallarel.android.sdk.api.session.room.sender.SenderInfo
import org.gallarel.android.sdk.api.util.ContentUtils

data class TimelineEvent(
    val root: Event,
    val eventId: String,
    val senderInfo: SenderInfo,
    val annotations: EventAnnotationsSummary?,
    val readReceipts: List<ReadReceipt>,
) {
    val roomId: String get() = root.roomId.orEmpty()
}

fun TimelineEvent.getRelationContent(): RelationDefaultContent? = root.relatesTo.toModel()

fun TimelineEvent.isReply(): Boolean = getRelationContent()?.inReplyTo?.eventId != null

fun TimelineEvent.isEdition(): Boolean = getRelationContent()?.type == RELATION_REPLACE

fun TimelineEvent.hasBeenEdited(): Boolean = annotations?.editSummary != null

/** The message's content as last edited; null for events that are not messages. */
fun TimelineEvent.getLastMessageContent(): MessageTextContent? =
    if (root.clearType == EventType.MESSAGE) (annotations?.editSummary?.latestContent ?: root.content).toModel() else null

/** The plain body as last edited, without the quote that a reply starts with when [removeQuoteIfReply]. */
fun TimelineEvent.getTextEditableContent(removeQuoteIfReply: Boolean): String {
    val body = getLastMessageContent()?.body ?: return ""
    return if (removeQuoteIfReply && isReply()) ContentUtils.extractUsefulTextFromReply(body) else body
}

internal const val RELATION_REPLACE = "m.replace"
internal const val RELATION_ANNOTATION = "m.annotation"
