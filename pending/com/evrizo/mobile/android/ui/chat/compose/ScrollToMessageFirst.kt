/*
 * Reads the current message list once, searches it for the given message id and scrolls to it,
 * then clears the shared highlighted id only when the message was found.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal suspend fun scrollToMessageFirst(
    messageId: String,
    viewModel: ChatViewViewModel,
    scrollState: LazyListState,
    messageList: State<List<MessageWrapper>>,
    highlightedItemId: MutableState<String>
) {
    val messages = getMessageListValue(messageList)
    val isFound = scrollToReplyItemWrapper(
        messages = messages,
        replyToKey = messageId,
        viewModel = viewModel,
        scrollState = scrollState
    )
    // If the message is not found, the highlight that the caller set stays in place.
    if (isFound) {
        setHighlightedItemIdPublic(highlightedItemId, "")
    }
}
