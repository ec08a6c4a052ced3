/*
 * Per-row content for a lazy list of telephone entries: the label for the number's type and the
 * number, read-only.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.TelTypeLabels
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO

internal class ProfileViewTelItem(private val items: List<Any>) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        val tel = items[i] as VcardDTO.Description.Tel
        ProfileItemRow("", stringResource(TelTypeLabels.getLabelRes(tel.type)), tel.value, false, false, false, false, null, null)
    }
}
