/*
 * Implements the suspending pointer-input block as a class. It runs detectTapGestures on the given
 * scope and turns each single tap into a DismissMessage event with a null argument, which it sends
 * to the view model.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal class TapGestureHandler(private val viewModel: ChatViewViewModel) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInputScope: PointerInputScope) = suspendInvoke(pointerInputScope)

    private suspend fun suspendInvoke(pointerInputScope: PointerInputScope) {
        // Only onTap is set here, so double taps and long presses get no handling from this
        // detector.
        pointerInputScope.detectTapGestures(
            onTap = { handleTap(viewModel) },
        )
    }

    companion object {
        /** Any tap outside the message actions dismisses the current message selection. */
        private fun handleTap(viewModel: ChatViewViewModel) {
            viewModel.onMessageAction(ChatEvent.DismissMessage(null))
        }
    }
}
