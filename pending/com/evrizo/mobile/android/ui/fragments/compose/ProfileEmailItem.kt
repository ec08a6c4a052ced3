/*
 * Shows the contact's vCard email address in a profile row, passing null for both callback
 * arguments and false for all four flags.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileEmailItem(
    private val state: State<CombinedContactInfo>
) : kotlin.jvm.functions.Function3<LazyItemScope, Composer?, Int, kotlin.Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        if (p3 and 0x11 != 0x10 || !p2!!.skipping) {
            val profile = getContactInfo(state)!!
            // A null address becomes the empty string. Otherwise the address is read again from
            // the state, and the !! below relies on that second read not being null.
            val profileEmail =
                if (profile.vcardDTO.vcard.email.address != null) {
                    getContactInfo(state)!!.vcardDTO.vcard.email.address
                } else {
                    ""
                }
            showProfileItemRow(
                "", stringResource(
                    R.string.detail_email_title, p2, 0
                ), profileEmail!!, false, false, false, false, null, null, p2, 0x6db6c06
            )
        } else
            p2.skipToGroupEnd()
    }
}
