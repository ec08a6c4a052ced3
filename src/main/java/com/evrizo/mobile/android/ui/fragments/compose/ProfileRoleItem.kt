/*
 * Shows the contact's role as a profile row inside a lazy list. The role id comes from the
 * contact's presence and is turned into a display name through UserConfigManager; an unknown id
 * leaves the role empty. The row is labelled with the detail_role_title string.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.evrizo.mobile.android.IllegalRoleIdException
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileRoleItem(
    private val onRoleSelected: (String) -> Unit,
    private val state: State<CombinedContactInfo>
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        var role = ""
        val roleId = state.value.contactDTO?.presence?.role
        if (!roleId.isNullOrEmpty()) {
            try {
                role = UserConfigManager.getInstance().getRole(roleId).name
            } catch (e: IllegalRoleIdException) { // an unknown role id leaves the role empty
            }
        }
        ProfileItemRow("", stringResource(R.string.detail_role_title), role, true, false, true, false, onRoleSelected, null)
    }
}
