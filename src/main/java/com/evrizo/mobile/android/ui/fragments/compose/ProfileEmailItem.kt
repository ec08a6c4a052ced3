/*
 * Shows the contact's vCard email address in a profile row, with no callbacks and all four flags
 * false.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileEmailItem(
    private val state: State<CombinedContactInfo>
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        val profileEmail = state.value.vcardDTO?.description?.email?.value ?: ""
        ProfileItemRow("", stringResource(R.string.detail_email_title), profileEmail, false, false, false, false, null, null)
    }
}
