/*
 * Handles a message selection by setting that id as highlighted at once, then launching a
 * coroutine in the given scope to scroll to it. The highlight state is shared with
 * scrollToMessageFirst, which clears it once the message is found.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageSelectHandlerFirst(
    private val scope: CoroutineScope,
    private val highlightedItemId: MutableState<String>,
    private val viewModel: ChatViewViewModel,
    private val scrollState: LazyListState,
    private val messageList: State<List<MessageWrapper>>
) : (String?) -> Unit {
    override fun invoke(messageId: String?) {
        // Null or empty ids are ignored, so the highlight and the scroll position stay unchanged.
        if (messageId.isNullOrEmpty()) {
            return
        }
        setHighlightedItemIdPublic(highlightedItemId, messageId)
        scope.launch {
            scrollToMessageFirst(
                messageId = messageId,
                viewModel = viewModel,
                scrollState = scrollState,
                messageList = messageList,
                highlightedItemId = highlightedItemId
            )
        }
    }
}
