/*
 * The inside of a received message's bubble: the quoted message of a reply, then the text. A tap
 * on the quote scrolls to the quoted message; touches on it report where they were.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

@Composable
internal fun ReceivedMessageContent(
    message: MessageWrapper,
    quotedImage: Int?,
    scrollToReplyItem: ((String) -> Unit)?,
    onMessageAction: (ChatEvent) -> Unit,
    viewModel: ChatViewViewModel,
    touchOffset: Offset,
    selectedMessage: MessageWrapper?,
    emojiCount: Int,
) {
    val offsetState = remember { mutableStateOf(touchOffset) }
    offsetState.value = touchOffset
    val lineCountState = remember { mutableIntStateOf(emojiCount) }
    lineCountState.intValue = emojiCount
    ReceivedMessageRowContent(
        message,
        quotedImage,
        { _ -> message.replyInfo?.eventId?.let { scrollToReplyItem?.invoke(it) } },
        onMessageAction,
        viewModel,
        offsetState,
        selectedMessage ?: message,
        lineCountState
    )()
}
