/*
 * Sends DismissMessage for the earlier of two adjacent messages when their senders differ, so it
 * can be passed as a no-argument lambda.
 */
package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class OnSenderChangeAction(
    private val previous: MessageWrapper?,
    private val current: MessageWrapper,
    private val onEvent: (ChatEvent) -> Unit
) : () -> Unit {

    override fun invoke() = dispatchSenderChange()

    // Only fires when the previous message is missing or differs from the current one
    fun dispatchSenderChange() {
        // When previous is null, the safe call yields null, which differs from current.senderId
        // unless that is null too, so DismissMessage(null) is sent.
        if (previous?.senderId != current.senderId)
            onEvent(ChatEvent.DismissMessage(previous))
    }
}
