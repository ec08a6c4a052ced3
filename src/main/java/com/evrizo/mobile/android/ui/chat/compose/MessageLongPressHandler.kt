/*
 * A reaction callback bound to one message wrapper. Its onLongPress method only forwards the
 * chosen option and the wrapper to onReactionOptionSelected, exactly as MessageEventHandler does.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import reactions.ReactionOption

internal class MessageLongPressHandler(
    private val viewModel: ChatViewViewModel,
    private val wrapper: MessageWrapper,
) : Function1<ReactionOption, Unit> {
    override fun invoke(p1: ReactionOption) = onLongPress(p1)

    private fun onLongPress(p1: ReactionOption) {
        viewModel.onReactionOptionSelected(p1, wrapper)
    }
}
