/*
 * Turns one position of a chat message list into its composable row, and keeps the shared
 * sticky-date state in step with what is on screen as it does so. A caller builds one instance per
 * list, giving it the item snapshot, the visible indices and the shared state holders. It then
 * invokes the instance for each index inside a lazy list item scope. Header types render as plain
 * labels, and other items split into sent rows and received rows, with received rows split again
 * by whether the room is direct. Tapping a quoted message in any row sets the shared highlight and
 * scrolls the list to that message.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.MessageStatus
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.chat.util.MessageText
import com.evrizo.mobile.android.ui.chat.ui.ReceivedMessageRowWithSender
import com.evrizo.mobile.android.ui.chat.ui.ReceivedMessageRow
import com.evrizo.mobile.android.ui.chat.ui.SentMessageRow
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.MessageSelectionState
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Renders individual chat message items within the list.
 *
 * Handles rendering for:
 * - Header messages (e.g., new messages, chat headers, member changes)
 * - Sent and received message rows
 * - Sticky date header tracking and highlighted items
 *
 * [stickyDateHeader] The currently sticky date to be used as a header
 * [messageListDelegate] State delegate providing message list
 *
 * [scrollState] State of the scrollable chat list
 */
class ChatViewListItem(
    private val items: List<MessageWrapper>,
    private val visibleIndices: List<Int>,
    private val viewModel: ChatViewViewModel,
    private val onMessageAction: (Any) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val messageListDelegate: State<List<MessageWrapper>?>,
    private val scrollState: LazyListState,
    private val onAddReactionClick: () -> Unit,
    private val stickyDateHeader: MutableState<Date?>,
    private val messageState: State<MessageSelectionState>,
    private val highlightedItemId: MutableState<String?>,
    private val roomDataWrapperLive: State<RoomDataWrapper>,
) {

    /**
     * Renders a message item in the chat list.
     *
     * Decides whether to render a header, sent message, or received message
     * based on the message type and context.
     *
     * @param index Position of the message in the list
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within items, which is the snapshot handed to the constructor and not
        // the live delegate list used elsewhere below.
        val item = items[index]

        // ---- Sticky date header state management logic ----
        if (visibleIndices.isNotEmpty() && visibleIndices.contains(index) && visibleIndices.last() == index && stickyDateHeader.value != item.date) {
            // This runs only for the last entry of visibleIndices, and only when that item's date
            // differs from the current header; with visible indices [3, 4, 5], rendering 5 updates
            // the header, while 3 and 4 leave it alone.
            stickyDateHeader.value = item.date
        } else if (visibleIndices.isEmpty()) {
            // With no visible-index information, every rendered item overwrites the header, so
            // whichever item composes last sets it.
            stickyDateHeader.value = item.date
        }

        val selectedMessage = messageState.value
        // Only a Selected state yields a message, and any other selection state gives null; the
        // value is recomputed when either the selection or the item changes.
        val pinnedMessage = remember(selectedMessage, item) {
            (selectedMessage as? MessageSelectionState.Selected)?.message
        }

        when {
            // Header checks come first, so header-typed items never reach the incoming or outgoing
            // branches below; HEADER_NEW_MESSAGES uses a fixed localized label with the second
            // flag set, while HEADER_CHAT shows the item's own text.
            item.type == MessageWrapper.MessageType.HEADER_NEW_MESSAGES -> {
                DayHeader(stringResource(R.string.notification_new_messages), true)
            }

            item.type == MessageWrapper.MessageType.HEADER_CHAT -> DayHeader(
                item.text
            )

            item.type == MessageWrapper.MessageType.CREATED -> {
                ChatCreatedHeader(item.text)
            }

            // All three kinds of membership change share one plain-text rendering of item.text.
            item.type == MessageWrapper.MessageType.HEADER_MEMBER_ADDED || item.type == MessageWrapper.MessageType.HEADER_MEMBER_REMOVED || item.type == MessageWrapper.MessageType.HEADER_MEMBER_LEFT -> {
                MessageText(item.text)
            }
            // ---- SENT MESSAGE ----
            !item.isIncoming -> {
                // An invisible item still occupies its list slot but emits no content.
                if (item.isVisible) {
                    // Forward and reply actions appear above the row only for failed messages that
                    // are also marked resendable.
                    if (item.isResendable && item.status == MessageStatus.ERROR) {
                        MessageActions(
                            onForward = MessageForwardAction(item, viewModel),
                            onReply = MessageReplyAction(item, viewModel)
                        )
                    }

                    // The grouping flag is computed from the full delegate list, which must be
                    // non-null at this point, rather than from the items snapshot.
                    SentMessageRow(
                        viewModel = viewModel,
                        isSelected = item.id == highlightedItemId.value,
                        message = item,
                        replyTo = pinnedMessage,
                        onMessageAction = onMessageAction,
                        isLastInGroup = viewModel.isLastInGroup(
                            item,
                            messageListDelegate.value!!
                        ),
                        onQuoteAction = { messageId ->
                            coroutineScope.launch {
                                // The highlight is set before the lookup, so the target is marked
                                // even when it is not found. The position comes from the live
                                // delegate list, and indexOfFirst returns -1 for an unknown id,
                                // which skips the scroll. An id found at position 7 animates the
                                // list to item 7.
                                highlightedItemId.value = messageId
                                val position = messageListDelegate.value.orEmpty().indexOfFirst { it.id == messageId }
                                if (position >= 0) {
                                    scrollState.animateScrollToItem(position)
                                }
                            }
                        },
                        showReactions = item.isReactable
                    )
                }
            }


            // ---- RECEIVED MESSAGE ----
            else -> {
                if (item.isVisible) {
                    // Group rooms show who sent each message, so the sender is matched to a
                    // participant by comparing matrixUserId with item.senderId; the result is null
                    // when no participant matches.
                    if (!viewModel.roomData.isDirect) {

                        val participant =
                            roomDataWrapperLive.value.participants.find { it.matrixUserId == item.senderId }
                        val contactId = participant?.evrizoUserId
                        // Keyed on contactId, so the contact load reruns only when the resolved
                        // contact id changes, including a change to or from null.
                        LaunchedEffect(contactId) {
                            viewModel.fetchContact(contactId, participant?.contactDTO)
                        }

                        // Without a contact id there is nothing to observe; otherwise the flow is
                        // collected, starting from the participant's cached contactDTO until the
                        // flow emits.
                        val contactFlow = if (contactId == null) {
                            null
                        } else {
                            viewModel.getContactFlow(contactId).collectAsState(participant?.contactDTO).value
                        }

                        // The observed contact takes precedence over the participant's cached
                        // contactDTO.
                        val contact = contactFlow ?: participant?.contactDTO
                        val displayName = contact?.displayName
                        // With no contact, the participant's avatarUrl is used; with a contact,
                        // its imageUri is used, falling back to the participant's avatarUrl when
                        // imageUri is null.
                        val avatarUrl =
                            if (contact == null) participant?.avatarUrl else contact?.imageUri
                                ?: participant?.avatarUrl
                        val presenceIcon = if (contact != null) {
                            // Get presence icon for the contact's availability status
                            ChatDisplayHelper.getPresenceIcon(contact)
                        } else {
                            // 0 is passed as the icon when no contact is known.
                            0
                        }

                        // The display name falls back to item.senderName, and the reaction picker
                        // shows only while the selection state is Selected with showReactionPicker
                        // set.
                        ReceivedMessageRowWithSender(
                            viewModel = viewModel,
                            senderName = displayName ?: item.senderName,
                            senderEmail = avatarUrl,
                            profileRes = presenceIcon,
                            message = item,
                            selectedMessage = pinnedMessage,
                            onMessageAction = onMessageAction,
                            isLastMessage = viewModel.isNextFromSameSender(
                                item,
                                messageListDelegate.value!!
                            ),
                            onReactionOptionSelected = { viewModel.onReactionOptionSelected(it, item) },
                            onAddReactionClick = onAddReactionClick,
                            showSenderInfo = viewModel.shouldShowHeader(
                                item,
                                messageListDelegate.value!!
                            ),
                            scrollToReplyItem = { messageId ->
                                coroutineScope.launch {
                                    // This is the same highlight-then-scroll behaviour as in the
                                    // sent row.
                                    highlightedItemId.value = messageId
                                    val position = messageListDelegate.value.orEmpty().indexOfFirst { it.id == messageId }
                                    if (position >= 0) {
                                        scrollState.animateScrollToItem(position)
                                    }
                                }
                            },
                            isEmojiPickerVisible = (messageState.value as? MessageSelectionState.Selected)?.isEmojiPickerVisible
                                ?: false,

                            )
                    } else {

                        // Direct rooms skip the participant and contact lookup, pass no sender
                        // name or avatar, and set isDirect to true.
                        ReceivedMessageRow(
                            viewModel = viewModel,
                            isHighlighted = item.id == highlightedItemId.value,
                            message = item,
                            selectedMessage = pinnedMessage,
                            onMessageAction = onMessageAction,
                            onReactionOptionSelected = { viewModel.onReactionOptionSelected(it, item) },
                            onAddReactionClick = onAddReactionClick,
                            isLastMessage = viewModel.shouldShowHeader(
                                item,
                                messageListDelegate.value!!
                            ),
                            scrollToReplyItem = { messageId ->
                                coroutineScope.launch {
                                    // This is the same highlight-then-scroll behaviour as in the
                                    // other rows, keyed on the live delegate list.
                                    highlightedItemId.value = messageId
                                    val position = messageListDelegate.value.orEmpty().indexOfFirst { it.id == messageId }
                                    if (position >= 0) {
                                        scrollState.animateScrollToItem(position)
                                    }
                                }
                            },
                            isEmojiPickerVisible = (messageState.value as? MessageSelectionState.Selected)?.isEmojiPickerVisible
                                ?: false
                        )
                    }
                }
            }
        }
    }


}
