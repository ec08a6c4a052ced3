/*
 * Supplies the text of a remove entry: the context_menu_remove string. The RowScope receiver is
 * not used and nothing is captured, so one shared object serves every use.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

internal object DropdownRemoveItemComposable {
    val content: @Composable RowScope.() -> Unit = {
        Text(stringResource(com.evrizo.mobile.android.R.string.context_menu_remove))
    }
}
