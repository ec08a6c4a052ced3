/*
 * Per-row content for a list of roles: a divider above every row but the first, then the role's
 * row, marked when its id is the selected role's id; a tap gives the role to onClickItem.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.Role

internal class RoleViewItem(private val items: List<Any>, private val role: Role?, private val onClickItem: (Role?) -> Unit) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        val currentRole = items[i] as Role
        if (i != 0) {
            Divider(Modifier.padding(0.dp), colorResource(R.color.evrizo_divider_color))
        }
        RoleItem(currentRole, currentRole.id == role?.id, { onClickItem(currentRole) })
    }
}
