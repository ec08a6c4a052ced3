/*
 * A reaction-picker callback bound to one message. Each selected ReactionOption is passed,
 * together with the stored wrapper, to onReactionOptionSelected. Its behaviour matches
 * MessageLongPressHandler, so either one fits where a (ReactionOption) -> Unit is expected.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.chat.data.MessageWrapper
import reactions.ReactionOption

internal class MessageEventHandler(private val viewModel: ChatViewViewModel, private val wrapper: MessageWrapper) : Function1<ReactionOption, Unit> {
    override fun invoke(reactionOption: ReactionOption) = onSelect(reactionOption)

    private fun onSelect(reactionOption: ReactionOption) {
        viewModel.onReactionOptionSelected(reactionOption, wrapper)
    }
}
