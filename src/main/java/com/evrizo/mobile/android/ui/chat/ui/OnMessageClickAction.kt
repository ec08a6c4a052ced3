/*
 * Turns a click on one message into a SelectMessage event for it, so it can be passed as a
 * no-argument lambda.
 */
package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class OnMessageClickAction(
    private val onEvent: (ChatEvent) -> Unit,
    private val message: MessageWrapper
) : () -> Unit {

    override fun invoke() = dispatchClick()
    fun dispatchClick() {
        onEvent(ChatEvent.SelectMessage(message))
    }
}
