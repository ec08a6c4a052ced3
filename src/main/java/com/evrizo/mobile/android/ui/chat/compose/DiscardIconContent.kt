/*
 * Draws an icon button whose click either sets showDiscard or calls dismiss, depending on whether
 * the view model reports edits. The click handler is remembered and rebuilt only when one of its
 * three captured inputs changes.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class DiscardIconContent(
    private val viewModel: CreateEditGroupViewModel,
    private val showDiscard: MutableState<Boolean>,
    private val dismiss: () -> Unit
) {
    val content: @Composable () -> Unit = {
        // viewModel.edited is read at click time, not at composition, so a screen with no edits
        // calls dismiss directly.
        val discardOrDismiss = remember(viewModel, showDiscard, dismiss) {
            // Ask before discarding unsaved edits, otherwise just close
            {
                if (viewModel.edited) {
                    showDiscard.value = true
                } else {
                    dismiss()
                }
            }
        }
        // The remembered handler is the button's onClick and ChatComposeLambdas.iconLambda is its
        // content.
        IconButton(onClick = discardOrDismiss, content = ChatComposeLambdas.iconLambda)
    }
}
