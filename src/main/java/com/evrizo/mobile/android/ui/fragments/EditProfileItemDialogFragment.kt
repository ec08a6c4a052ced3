/*
 * Hosts a full-screen Compose editor that either changes one directory field or sets the presence
 * note, depending on the isNote argument. onCreateView reads the value, label, itemId and isNote
 * arguments and passes them to profileFieldEditScreen, along with updateDirectoryInfo, sendNote
 * and dismiss as callbacks. Saving a field chains two DirectoryFieldNames calls: the update, then,
 * on success, a fresh fetch whose result goes to the Activity-scoped view model. Saving a note
 * builds a presence-update Intent only when the network is available. Every save path ends by
 * dismissing the dialog.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import androidx.fragment.app.activityViewModels
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.DirectoryField
import com.evrizo.mobile.android.DirectoryFieldNames
import com.evrizo.mobile.android.DirectoryListener
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoAlertsManager
import com.evrizo.mobile.android.ui.fragments.compose.ProfileFieldEditScreen
import com.evrizo.mobile.android.ui.viewmodels.ProfileViewViewModel

/**
 * Full-screen Compose dialog for editing a single directory field
 * or changing the personal presence note.
 *
 * Shares the Activity-scoped [ProfileViewViewModel] so that fresh directory
 * fields are pushed to it after a successful update.
 */
class EditProfileItemDialogFragment : ThemedDialogFragment() {

    // ── Args ─────────────────────────────────────────────────────────────────

    /** Whether the dialog edits the presence note; read from the arguments in [onCreateView]. */
    var isNote: Boolean = false
        private set

    // ── ViewModel ────────────────────────────────────────────────────────────

    /**
     * Share the same [ProfileViewViewModel] scoped to the Activity as the
     * profile screens.
     */
    private val viewModel: ProfileViewViewModel by activityViewModels()

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context

        val composeView = ComposeView(context)
        composeView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // A missing argument bundle or key yields an empty string, so the editor always receives
        // non-null text.
        val initialValue = arguments?.getString("value", "") ?: ""
        val initialLabel = arguments?.getString("label", "") ?: ""
        val itemId = arguments?.getString("itemId", "") ?: ""
        // With no arguments, isNote stays false and the dialog edits a directory field.
        arguments?.let { isNote = it.getBoolean("isNote") }

        // This is applied to the host Activity's window, not the dialog's, so the Activity draws
        // behind the system bars while the dialog is shown.
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)

        // The method references let the Compose screen trigger saving and closing without holding
        // a reference to the fragment.
        composeView.setContent {
            ProfileFieldEditScreen(
                fieldId = if (isNote) "note" else itemId,
                label = initialLabel,
                value = initialValue,
                showAwaiting = false,
                onFieldChange = { id, value -> updateDirectoryInfo(id ?: itemId, value) },
                onNoteChange = ::sendNote,
                dismiss = { dismiss() }
            )
        }

        return composeView
    }

    // ── Event forwarding helpers ─────────────────────────────────────────────

    private fun updateDirectoryInfo(id: String, newValue: String) {
        // The shared view model is taken now, while the dialog has its activity: the edit screen
        // closes the dialog as soon as the value is sent, before the fresh fields come.
        viewModel.getDirectoryFields()
        // onStateChanged is the failure callback and onDirectoryFields is the success callback;
        // the fields passed on success are ignored in favour of a fresh fetch.
        DirectoryFieldNames.getInstance().updateField(id, newValue, object : DirectoryListener {
            override fun onStateChanged(state: Int, message: String) {
                // Update failed.
                if (isAdded) {
                    EvrizoAlertsManager.getInstance()
                        .showError(getString(R.string.failed_to_update_directory_information))
                }
                dismiss()
            }

            override fun onDirectoryFields(fields: ArrayList<DirectoryField>) {
                // Success path — pull the latest fields to update the ViewModel.
                DirectoryFieldNames.getInstance().fetchFields(object : DirectoryListener {
                    // A failed refresh after a successful update shows an alert instead of the
                    // error used for a failed update.
                    override fun onStateChanged(newState: Int, errorMessage: String) {
                        if (isAdded) {
                            EvrizoAlertsManager.getInstance()
                                .showAlert("profile",
                                    getString(R.string.failed_to_fetch_directory_information),
                                    true)
                        }
                        dismiss()
                    }

                    override fun onDirectoryFields(freshFields: ArrayList<DirectoryField>) {
                        // The dialog closes first, then the fetched list replaces the fields held
                        // by the shared view model.
                        dismiss()
                        // Push the fresh fields to the shared ViewModel
                        viewModel.setDirectoryFields(freshFields)
                    }
                })
            }
        })
    }

    private fun sendNote(value: String) {
        // Without a network, no Intent is built and only the no-network error is shown.
        val app = CursorUtils.isNetworkAvailable(activity)
        if (app) {
            val iu = Intent(PersonalPresenceManager.updatePresenceIntent)
            iu.putExtra("set_note", value)
            // Setting the package limits the Intent to this app's own components.
            iu.setPackage(requireActivity().packageName)
            PersonalPresenceManager.getInstance().applyIntentUpdate(iu)
        } else {
            // No network — show an alert
            EvrizoAlertsManager.getInstance()
                .showError(requireActivity().getString(R.string.notification_no_network))
        }
        // The dialog closes whether or not the note was sent.
        dismiss()
    }

    // ── Window animation ─────────────────────────────────────────────────────

    override fun onStart() {
        super.onStart()
        // The dialog's window exists by onStart, so the fade animation can be attached to it here.
        dialog?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }
}
