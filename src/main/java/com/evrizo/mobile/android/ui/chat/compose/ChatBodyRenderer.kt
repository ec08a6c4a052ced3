/*
 * Renders the chat's bottom area as a Box holding a thin divider above a message input. When the
 * input reports submitted text, the companion helper passes the trimmed text to the view model and
 * then, in a coroutine on the supplied scope, moves the list to index 0. The scope and list state
 * come from the caller, so the caller owns their lifetime and this class only holds references to
 * them.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import colors.dividerColorDark
import colors.dividerColorLight
import com.evrizo.mobile.android.ui.chat.ui.ChatInputBar
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChatBodyRenderer(
    private val viewModel: ChatViewViewModel,
    private val scope: CoroutineScope,
    private val scrollState: LazyListState,
) {
    @Composable
    operator fun invoke() = renderChat()

    @Composable
    private fun renderChat() {
        Box(modifier = Modifier.imePadding().fillMaxWidth()) {
            Divider(
                color = if (MaterialTheme.colors.isLight) dividerColorLight else dividerColorDark,
                thickness = 0.5.dp,
                startIndent = 8.dp,
            )
            // The lambda receives the raw entered string, and trimming happens only in the helper
            // below.
            ChatInputBar(viewModel = viewModel) { content: String ->
                sendMessageAndScroll(
                    viewModel = viewModel,
                    scope = scope,
                    scrollState = scrollState,
                    messageContent = content,
                )
            }
        }
    }

    companion object {
        /** Sends the trimmed message, then scrolls the list in a new coroutine. */
        private fun sendMessageAndScroll(
            viewModel: ChatViewViewModel,
            scope: CoroutineScope,
            scrollState: LazyListState,
            messageContent: String,
        ) {
            viewModel.sendMessage(messageContent.trim())
            // scrollToItem is a suspending call, so it needs its own coroutine. sendMessage is a
            // plain call that has already returned by the time this launch starts.
            scope.launch {
                scrollState.scrollToItem(0)
            }
        }
    }
}
