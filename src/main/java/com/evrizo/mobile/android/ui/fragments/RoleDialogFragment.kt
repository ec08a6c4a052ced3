/*
 * Shows a role choice as a full-size Compose dialog for the Role passed in the arguments. Choosing
 * a role turns its name into a presence update for PersonalPresenceManager and closes the dialog;
 * the other callback only closes it.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.Role
import com.evrizo.mobile.android.ui.fragments.compose.RoleScreen

class RoleDialogFragment: BaseDialogFragment() {
    private var role: Role? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val ctx = inflater.context
        val composeView = ComposeView(ctx)
        composeView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Read under the key "role"; it stays null when no arguments were set, and roleScreen then
        // receives null.
        role  = arguments?.getParcelable("role")

        composeView.setContent {
            val libRole = getRole()
            RoleScreen(libRole, {
                sendRoleResult(it)
            }, {
                dismiss()
            })
        }

        return composeView
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog window exists by then; if there is no dialog or
        // window, the ?. calls skip the change.
        this.getDialog()?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    /**
     * The chosen name goes under "set_role", the intent is limited to this app's package, and the
     * dialog closes after the manager has applied it.
     */
    private fun sendRoleResult(roleName: String) {
        val intent = Intent(PersonalPresenceManager.updatePresenceIntent)
        intent.putExtra("set_role", roleName)
        intent.setPackage(requireActivity().packageName)
        PersonalPresenceManager.getInstance().applyIntentUpdate(intent)
        dismiss()
    }

    fun getRole() = role
}
