/*
 * Works like MessageSelectHandlerFirst but delegates to scrollToMessage. The highlight is
 * set synchronously on invoke and the scroll runs later in a launched coroutine, so the highlight
 * is visible during the scroll until the scroll routine clears it on success.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class MessageSelectHandler(
    private val scope: CoroutineScope,
    private val highlightedItemId: MutableState<String>,
    private val viewModel: ChatViewViewModel,
    private val scrollState: LazyListState,
    private val messageList: State<List<MessageWrapper>>
) : (String?) -> Unit {
    override fun invoke(messageId: String?) {
        if (messageId.isNullOrEmpty()) {
            return
        }
        setHighlightedItemIdPublic(highlightedItemId, messageId)
        // The job runs in scope, so cancelling scope also stops the scroll.
        scope.launch {
            scrollToMessage(
                messageId = messageId,
                viewModel = viewModel,
                scrollState = scrollState,
                messageList = messageList,
                highlightedItemId = highlightedItemId
            )
        }
    }
}
