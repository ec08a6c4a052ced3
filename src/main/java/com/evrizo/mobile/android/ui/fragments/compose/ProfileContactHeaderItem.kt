/*
 * Draws the contact header as a lazy list item, reading the current contact from the state on each
 * recomposition and passing the close callback through unchanged.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileContactHeaderItem(
    private val onClose: () -> Unit,
    private val state: State<CombinedContactInfo>
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        ContactHeader(onClose, state.value, Modifier.padding(8.dp))
    }
}
