/*
 * Defines user actions on chat messages for selecting or dismissing a message; either may carry a
 * null message.
 */
package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

sealed interface ChatEvent {
    data class SelectMessage(val message: MessageWrapper?) : ChatEvent
    data class DismissMessage(val message: MessageWrapper?) : ChatEvent
}
