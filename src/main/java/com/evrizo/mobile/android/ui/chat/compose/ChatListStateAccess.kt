/*
 * Reads and writes of the timeline's states that the scroll and selection handlers share, and the
 * jump to a quoted message: scrolled to when it is in the list, else loaded back to.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal fun setHighlightedItemIdPublic(highlightedItemId: MutableState<String>, id: String) {
    highlightedItemId.value = id
}

internal fun getMessageListValue(messageList: State<List<MessageWrapper>>): List<MessageWrapper> = messageList.value

internal fun getUnreadCountValue(unreadMessageCount: State<Int>): Int? = unreadMessageCount.value

/** True when the message was in the list and is now scrolled to; otherwise the timeline is paged back to it. */
internal suspend fun scrollToReplyItemWrapper(
    messageList: List<MessageWrapper>,
    messageId: String,
    viewModel: ChatViewViewModel,
    scrollState: LazyListState
): Boolean {
    val index = messageList.indexOfFirst { it.id == messageId }
    if (index < 0) {
        viewModel.loadMessageToSpecificEvent(messageId)
        return false
    }
    scrollState.animateScrollToItem(index)
    return true
}
