/*
 * Adapts the view model's onMessageAction into a (ChatEvent) -> Unit value, passing every event
 * through unchanged and without any filtering.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal class ChatActionHandler(private val viewModel: ChatViewViewModel) : Function1<ChatEvent, Unit> {
    override fun invoke(event: ChatEvent) = dispatch(event)

    private fun dispatch(event: ChatEvent) {
        viewModel.onMessageAction(event)
    }
}
