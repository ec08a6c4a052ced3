/*
 * Shows the contact's presence note as a profile row in a lazy list, taking the note from the
 * current contact state and handing the four-argument onNote callback to showProfileItemRow.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import android.text.TextUtils

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileNoteItem(
    private val onNote: (String, String, String, Boolean) -> Unit,
    private val state: State<CombinedContactInfo>
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        if ((p3 and 0x11) != 0x10 || !p2!!.skipping) {
            val contact = getContactInfo(state)!!
            // Falls back to the empty string when there is no presence or when the note is null or
            // empty, since TextUtils.isEmpty treats both as empty; for example, a presence whose
            // note is null gives "".
            val note = if (contact.contactDTO.presence != null) {
                if (!TextUtils.isEmpty(getContactInfo(state)!!.contactDTO.presence?.note)) {
                    getContactInfo(state)!!.contactDTO.presence?.note
                } else {
                    ""
                }
            } else {
                ""
            }

            // note is typed String? because of the safe calls, so toString turns it into the
            // String the row takes.
            showProfileItemRow(
                "",
                stringResource(R.string.detail_note_tile, p2, 0),
                note.toString(),
                true,
                true,
                false,
                false,
                null,
                onNote,
                p2,
                0xdb6c06
            )
        } else
            p2.skipToGroupEnd()
    }
}
