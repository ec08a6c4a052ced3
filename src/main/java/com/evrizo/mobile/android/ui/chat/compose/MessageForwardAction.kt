/*
 * A click callback bound to one message. If the wrapper carries a timeline event, that event is
 * passed to handleEventSelection; otherwise the call does nothing.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal class MessageForwardAction(
    private val wrapper: MessageWrapper,
    private val viewModel: ChatViewViewModel,
) : Function0<Unit> {
    override fun invoke() {
        wrapper.timelineEvent?.let { timelineEvent ->
            viewModel.handleEventSelection(timelineEvent)
        }
    }
}
