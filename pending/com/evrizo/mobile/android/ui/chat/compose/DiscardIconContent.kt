/*
 * Draws an icon button whose click either sets showDiscard or calls dismiss, depending on whether
 * the view model reports edits. The click handler is remembered in the composer and rebuilt only
 * when one of its three captured inputs changes.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class DiscardIconContent(
    private val viewModel: CreateEditGroupViewModel,
    private val showDiscard: MutableState<Boolean>,
    private val dismiss: () -> Unit
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.startReplaceableGroup(1717870257)
            // A plain or is used instead of || so that all three changed calls run every time,
            // which keeps the composer's stored comparison values in step.
            val invalid = composer.changedInstance(viewModel) or composer.changed(showDiscard) or
                composer.changed(dismiss)
            var discardOrDismiss = composer.rememberedValue()
            // Empty means nothing is remembered in this slot yet. viewModel.edited is read at
            // click time, not at composition, so a screen with no edits calls dismiss directly.
            if (invalid || discardOrDismiss == Composer.Empty) {
                // Ask before discarding unsaved edits, otherwise just close
                discardOrDismiss = {
                    if (viewModel.edited) {
                        showDiscard.value = true
                    } else {
                        dismiss()
                    }
                }
                composer.updateRememberedValue(discardOrDismiss)
            }
            composer.endReplaceableGroup()
            // The remembered handler is the button's onClick and ChatComposeLambdas.iconLambda is
            // its content.
            IconButtonKt.IconButton(
                discardOrDismiss as () -> Unit,
                null,
                false,
                null,
                ChatComposeLambdas.iconLambda,
                composer,
                24576,
                14
            )
        }
    }
}
