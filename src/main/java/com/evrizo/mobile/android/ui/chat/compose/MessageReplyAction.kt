/*
 * Has the same shape as the forward action, but sends the wrapper's timeline event to handleEvent.
 * A wrapper with a null event makes the call a no-op.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal class MessageReplyAction(
    private val wrapper: MessageWrapper,
    private val viewModel: ChatViewViewModel,
) : Function0<Unit> {
    override fun invoke() {
        wrapper.timelineEvent?.let { timelineEvent ->
            viewModel.handleEvent(timelineEvent)
        }
    }
}
