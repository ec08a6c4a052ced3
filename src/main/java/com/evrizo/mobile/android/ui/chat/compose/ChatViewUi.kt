/*
 * Suspend helpers for chat screen actions, called from a coroutine scope.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.ModalBottomSheetState
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import reactions.ReactionOption

/**
 * Handles custom reaction selection:
 * - Applies reaction
 * - Hides bottom sheet
 */
suspend fun onReactionSelected(
    viewModel: ChatViewViewModel,
    it: String,
    bottomState: ModalBottomSheetState
) {
    viewModel.selectCustomReaction(ReactionOption(it))
    // Hiding follows the selection, so the sheet closes only after the reaction is handed to the
    // view model.
    bottomState.hide()
}

/**
 * Scrolls the chat list to the top.
 */
suspend fun scrollToTopOnClick(scrollState: LazyListState) {
    scrollState.scrollToItem(0)
}
