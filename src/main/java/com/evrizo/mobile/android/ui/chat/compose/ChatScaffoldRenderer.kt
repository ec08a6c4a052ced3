/*
 * Builds the chat list's scaffold body by passing the padding, view model, list state, scope and
 * three callbacks to ChatViewListEntry. Taps on the modified area go through TapGestureHandler,
 * and message events go straight to the view model. The bottom-sheet action clears the selection
 * before it starts BottomSheetDismisser on the given scope. All state lives in the view model and
 * the passed-in states, and this class keeps only references to them.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ChatScaffoldRenderer(
    private val viewModel: ChatViewViewModel,
    private val scrollState: LazyListState,
    private val scope: CoroutineScope,
    private val bottomState: ModalBottomSheetState,
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) = renderScaffold(paddingValues)

    @Composable
    private fun renderScaffold(paddingValues: PaddingValues) {
        // Unit is a constant key, so a changed key can never restart the gesture block.
        val tapGestures = Modifier.pointerInput(Unit, TapGestureHandler(viewModel))
        val tapHandler: (ChatEvent) -> Unit = { it: ChatEvent ->
            onMessageAction(viewModel, it)
        }
        val bottomSheetAction: () -> Unit = {
            dismissSheet(viewModel, scope, bottomState)
        }
        ChatViewListEntry(
            paddingValues,
            viewModel,
            scrollState,
            scope,
            tapGestures,
            tapHandler,
            bottomSheetAction,
        )
    }

    companion object {
        private fun onMessageAction(viewModel: ChatViewViewModel, action: ChatEvent) {
            viewModel.onMessageAction(action)
        }

        /** Clears the selected message and closes the bottom sheet in a new coroutine. */
        private fun dismissSheet(
            viewModel: ChatViewViewModel,
            scope: CoroutineScope,
            bottomState: ModalBottomSheetState,
        ) {
            // The selection is cleared synchronously, before the sheet coroutine is launched. The
            // view model is therefore reset even if that coroutine is later cancelled along with
            // the scope.
            viewModel.resetMessageSelection()
            scope.launch(block = BottomSheetDismisser(bottomState))
        }
    }
}
