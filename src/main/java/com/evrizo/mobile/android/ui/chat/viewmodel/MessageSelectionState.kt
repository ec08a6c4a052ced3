/*
 * Describes which chat message, if any, is selected, and whether the change should animate.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import com.evrizo.mobile.android.chat.data.MessageWrapper

sealed class MessageSelectionState(val isAnimated: Boolean) {
    data object Idle : MessageSelectionState(false)

    /**
     * Only state whose isAnimated can be true, taken from animated; it also tracks emoji picker
     * visibility.
     */
    data class Selected(
        val message: MessageWrapper?,
        val animated: Boolean = false,
        val isEmojiPickerVisible: Boolean = false,
        val checkForReactions: Boolean = false,
        val messageSelectionFinished: Boolean = false
    ) : MessageSelectionState(animated)

    data class Dismissed(
        val message: MessageWrapper?
    ) : MessageSelectionState(false)
}
