/*
 * A composable wrapper that holds a view model and three no-argument callbacks and passes them
 * unchanged, in the same order, to ChatAppBarEntry when invoked. It keeps no state of its own.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.runtime.Composable
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal class ChatViewContent(
    private val viewModel: ChatViewViewModel,
    private val onForward: () -> Unit,
    private val onReply: () -> Unit,
    private val onLongPress: () -> Unit,
) {
    @Composable
    operator fun invoke() = renderContent()

    @Composable
    private fun renderContent() {
        ChatAppBarEntry(
            viewModel,
            onForward,
            onReply,
            onLongPress,
        )
    }
}
