/*
 * Follows the same flow as scrollToMessageFirst but passes positional arguments: it reads the
 * list, searches for and scrolls to the id, and clears the highlight only on success.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal suspend fun scrollToMessage(
    messageId: String,
    viewModel: ChatViewViewModel,
    scrollState: LazyListState,
    messageList: State<List<MessageWrapper>>,
    highlightedItemId: MutableState<String>
) {
    val messages = getMessageListValue(messageList)
    val isFound = scrollToReplyItemWrapper(messages, messageId, viewModel, scrollState)
    // If the id is not found, the highlight is kept.
    if (isFound) {
        setHighlightedItemIdPublic(highlightedItemId, "")
    }
}
