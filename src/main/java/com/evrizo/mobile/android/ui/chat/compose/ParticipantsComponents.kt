/*
 * The remove entry of a participant's menu, and the confirm button's icon of the add-participants
 * screen.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.R

@Composable
internal fun DropdownItemContent() {
    Text(stringResource(R.string.context_menu_remove))
}

@Composable
internal fun IconContent() {
    Icon(Icons.Filled.Check, contentDescription = stringResource(R.string.add_participants))
}
