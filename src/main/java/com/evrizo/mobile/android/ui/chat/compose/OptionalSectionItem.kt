/*
 * Emits the lazy-list item holding the delete button. It renders nothing unless the view model
 * says the group exists, and it passes showDeleteButton on untouched.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class OptionalSectionItem(
    private val viewModel: CreateEditGroupViewModel,
    private val showDeleteButton: MutableState<Boolean>
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        // When groupExists is false the item emits no content at all.
        if (viewModel.groupExists) DeleteGroupButton(showDeleteButton)
    }
}
