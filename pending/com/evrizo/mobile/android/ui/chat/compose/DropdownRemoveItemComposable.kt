/*
 * Supplies the text of a remove entry: the context_menu_remove string passed to TextKt.b. The
 * RowScope receiver is not used and nothing is captured, so one shared object serves every use.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import h0.StringResources_androidKt

internal object DropdownRemoveItemComposable : (RowScope, Composer, Int) -> Unit {
    override fun invoke(menuItem: RowScope, composer: Composer, changed: Int) {
        // The body runs unless changed masked by 0x11 equals 0x10 and the composer can skip. The
        // string resource is resolved again on each run.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            TextKt.b(
                StringResources_androidKt.stringResource(com.evrizo.mobile.android.R.string.context_menu_remove, composer, 0),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                131070
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
