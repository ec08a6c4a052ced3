/*
 * Draws a profile divider as a lazy list item. The call is skipped when the change bits under mask
 * 0x11 equal 0x10 and the composer is skipping.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer

internal object ProfileLazyItemTwoLambda : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        if ((p3 and 0x11 != 0x10 || !p2!!.skipping))
            profileDivider(p2, 0x0)
        else
            p2.skipToGroupEnd()
    }
}
