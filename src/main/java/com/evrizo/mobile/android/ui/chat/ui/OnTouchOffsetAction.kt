/*
 * Records where a message was touched and then selects it, sharing the position with others
 * through a MutableState.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class OnTouchOffsetAction(
    private val onEvent: (ChatEvent) -> Unit,
    private val message: MessageWrapper,
    private val messageTouchOffset: MutableState<Offset>
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) = onOffsetChanged(offset)

    fun onOffsetChanged(offset: Offset) {
        // The offset is stored first and SelectMessage is sent second, so the state already holds
        // the new position while the event is handled.
        messageTouchOffset.setColorStateValue(offset)
        onEvent(ChatEvent.SelectMessage(message))
    }
}
