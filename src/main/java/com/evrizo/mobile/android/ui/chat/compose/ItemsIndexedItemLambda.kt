/*
 * Draws one row of a lazy participant list. It casts the item at the index to ParticipantsWrapper
 * and passes it to ParticipantItem with the view model and a last-member flag.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

class ItemsIndexedItemLambda(
    private val items: List<Any?>,
    private val groupDataWrapper: GroupDataWrapper,
    private val viewModel: CreateEditGroupViewModel
) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        // The cast throws if the list holds anything other than ParticipantsWrapper.
        val participantsWrapper = items[index] as ParticipantsWrapper
        // Measured against groupDataWrapper.members, not items: with 4 members only index 3 is
        // last.
        val isLastMember = index == groupDataWrapper.members.size - 1
        ParticipantItem(participantsWrapper, viewModel, isLastMember)
    }
}
