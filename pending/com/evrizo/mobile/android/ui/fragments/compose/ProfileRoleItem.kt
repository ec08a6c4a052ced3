/*
 * Shows the contact's role as a profile row inside a lazy list. The role id comes from the
 * contact's presence and is turned into a display name through UserConfigManager. The row is
 * labelled with the detail_role_title string and carries the onRoleSelected callback.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource

import com.evrizo.mobile.android.IllegalRoleIdException
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo

internal class ProfileRoleItem(
    private val onRoleSelected: (String) -> Unit,
    private val state: State<CombinedContactInfo>
) : kotlin.jvm.functions.Function3<LazyItemScope, Composer?, Int, kotlin.Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        if ((p3 and 0x11 != 0x10 || !p2!!.skipping)) {
            val contact = getContactInfo(state)!!
            var role = ""
            // With no presence the id is the empty string, and isNullOrEmpty below also skips a
            // null roleId, so in both cases the lookup never runs and the row shows an empty role.
            val roleId =
                if (contact.contactDTO.presence != null) {
                    getContactInfo(state)!!.contactDTO.presence?.roleId
                } else {
                    ""
                }
            if (!roleId.isNullOrEmpty()) {
                try {
                    val dto =
                        UserConfigManager.getInstance().getRole(roleId)
                    role = dto.getName()
                } catch (e: IllegalRoleIdException) { // an unknown role id leaves the role empty
                }
            }
            // onRoleSelected fills one callback argument and the other callback argument is null.
            showProfileItemRow(
                "", stringResource(
                    R.string.detail_role_title, p2, 0x0
                ), role, true, false, true, false, onRoleSelected, null, p2, 0x61b6c06
            )
        } else
            p2.skipToGroupEnd()
    }
}
