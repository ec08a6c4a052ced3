/*
 * Draws the contact header as a lazy list item, reading the current contact from the state on each
 * recomposition and passing the close callback through unchanged.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileContactHeaderItem(
    private val onClose: () -> Unit,
    private val state: State<CombinedContactInfo>
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        if ((p3 and 0x11 != 0x10 || !p2!!.skipping)) {
            // getContactInfo must yield a contact here, because a null result throws at the !!
            // before contactHeader runs.
            val contact = getContactInfo(state)!!
            contactHeader(
                onClose,
                contact,
                Modifier.padding(8.dp),
                p2,
                0x180,
                0
            )
        } else
            p2.skipToGroupEnd()
    }
}
