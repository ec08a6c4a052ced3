/*
 * Asks for the VoIP permission set through an activity-result launcher and reports the outcome to
 * a DialogCallback. Construction registers the launcher with the given registry, so
 * requestPermissions only works after it. A denial either goes straight to deniedCallback or, when
 * showRationale is set, opens a retry dialog or a settings dialog. All dialogs share one field, so
 * opening a new one first dismisses any that is still showing.
 */
package app.permission

import android.content.Context
import android.content.DialogInterface
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.permissions.PermissionsHandler

class MicrophonePermissionRequester(
    registry: ActivityResultRegistry,
    activityContext: AppCompatActivity,
    permissionCallback: DialogCallback,
    showRationale: Boolean
) {
    private var dialog: AlertDialog? = null
    private val activity = activityContext
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val callback = permissionCallback
    /**
     * When false, any denial calls deniedCallback directly and no dialog is shown.
     */
    private val showRationale = showRationale

    companion object {
        /**
         * Runs when the system request returns; a map with a single false value counts as denied.
         * If the handler says a rationale should be shown, the retry dialog is offered; otherwise
         * the user is pointed to the settings dialog.
         */
        private fun onPermissionResult(requester: MicrophonePermissionRequester, result: Map<String, Boolean>) {
            // An empty result counts as not granted
            val allGranted = result.isNotEmpty() && result.values.all { it }

            if (allGranted)
                requester.callback.grantedCallback()
            else if (requester.showRationale) {
                if (PermissionsHandler.getInstance().shouldShowMicrophoneRationale(requester.activity))
                    requester.showRetryDialog(requester.activity, true)
                else
                    requester.showSettingsDialog(requester.activity)
            }
            else
                requester.callback.deniedCallback()
        }

        /**
         * Positive button of the settings dialog: neither callback fires here, so the caller
         * learns the outcome only from a later request.
         */
        private fun openSettings(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            PermissionsHandler.getInstance().openAppSettings()
        }

        private fun onSettingsCancelClicked(
            requester: MicrophonePermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            requester.callback.deniedCallback()
        }

        private fun onRetryClicked(
            requester: MicrophonePermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            // Relaunches the same set that requestPermissions asks for, and the answer returns
            // through onPermissionResult, so a dialog can reappear after each denial.
            requester.permissionLauncher.launch(PermissionsHandler.getInstance().microphonePermissions)
        }

        private fun onRetryCancelClicked(
            requester: MicrophonePermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            requester.callback.deniedCallback()
        }
    }

    init {
        permissionLauncher = registry.register(
            "VoIP Permission",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            onPermissionResult(this, result)
        }
    }

    /**
     * With deniedDialog true, the reason text is followed by a space and the enable-from-settings
     * hint; otherwise the reason text stands alone.
     */
    private fun buildMessage(deniedDialog: Boolean): String {
        var message = ""

        message = if (deniedDialog) {
            "${activity.getString(R.string.microphone_permission_reason)} " +
                    "${activity.getString(R.string.please_enable_permission_from_settings)}"
        }
        else
            activity.getString(R.string.microphone_permission_reason)

        return message
    }

    private fun getTitle(): Int = R.string.microphone_permission

    /**
     * When the handler already reports the permission, grantedCallback fires synchronously and no
     * system prompt appears.
     */
    fun requestPermissions() {
        if (!PermissionsHandler.getInstance().hasMicrophonePermissions()) {
            permissionLauncher.launch(PermissionsHandler.getInstance().microphonePermissions)
        }
        else
            callback.grantedCallback()
    }

    private fun showSettingsDialog(context: Context?) {
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        // With a null context, no dialog is shown and no callback fires.
        if (context != null) {
            // The dialog can't be cancelled, so it closes only through one of its two buttons.
            dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(buildMessage(true))
                .setTitle(getTitle())
                .setPositiveButton(R.string.go_to_settings) { dialogInterface, which ->
                    openSettings(dialogInterface, which)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, which ->
                    onSettingsCancelClicked(this, dialog, which)
                }.show()
        }
    }

    /**
     * Public so callers can open the retry dialog directly; showRetryButton only picks the
     * positive label, and both the retry and allow labels relaunch the request.
     */
    fun showRetryDialog(context: Context?, showRetryButton: Boolean) {
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        if (context != null) {
            dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(buildMessage(false))
                .setTitle(getTitle())
                .setPositiveButton(if (showRetryButton) R.string.button_retry else R.string.button_allow) { dialog, which ->
                    onRetryClicked(this, dialog, which)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, which ->
                    onRetryCancelClicked(this, dialog, which)
                }.show()
        }
    }
}
