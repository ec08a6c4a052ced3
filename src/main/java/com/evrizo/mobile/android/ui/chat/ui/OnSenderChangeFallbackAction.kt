/*
 * Runs the same sender-change check as OnSenderChangeAction: when adjacent messages have different
 * sender ids, it sends DismissMessage for the earlier one.
 */
package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class OnSenderChangeFallbackAction(
    private val previous: MessageWrapper?,
    private val current: MessageWrapper,
    private val onEvent: (ChatEvent) -> Unit
) : () -> Unit {

    override fun invoke() = dispatchSenderChangeFallback()
    fun dispatchSenderChangeFallback() {
        // Equal ids, including both null, send nothing.
        if (previous?.senderId != current.senderId)
            onEvent(ChatEvent.DismissMessage(previous))
    }
}
