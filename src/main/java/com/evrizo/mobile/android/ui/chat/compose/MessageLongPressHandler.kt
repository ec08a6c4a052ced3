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
    override fun invoke(reactionOption: ReactionOption) = onLongPress(reactionOption)

    private fun onLongPress(reactionOption: ReactionOption) {
        viewModel.onReactionOptionSelected(reactionOption, wrapper)
    }
}
