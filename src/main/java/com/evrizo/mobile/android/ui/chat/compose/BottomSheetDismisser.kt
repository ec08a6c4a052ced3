/*
 * A suspending block, launched by ChatScaffoldRenderer, that calls o on the sheet state and
 * ignores its CoroutineScope argument.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class BottomSheetDismisser(
    private val bottomState: ModalBottomSheetState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        bottomState.hide()
    }
}
