/*
 * Asks the view model to refresh a participant's contact, and a null participant passes null for
 * both arguments.
 */
package com.evrizo.mobile.android.ui.chat.compose

import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel

internal suspend fun refreshParticipant(
    viewModel: ChatViewViewModel,
    participant: ParticipantsWrapper?
) {
    viewModel.fetchContact(participant?.evrizoUserId, participant?.contactDTO)
}
