/*
 * Shows the contact's presence note as a profile row in a lazy list, taking the note from the
 * current contact state and handing the four-argument onNote callback to the row.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileNoteItem(
    private val onNote: (String, String, String, Boolean) -> Unit,
    private val state: State<CombinedContactInfo>
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        val note = state.value.contactDTO?.presence?.note ?: ""
        ProfileItemRow("", stringResource(R.string.detail_note_tile), note, true, true, false, false, null, onNote)
    }
}
