/*
 * Asks for the post-notifications permission with a single-permission launcher and reports the
 * result to a DialogCallback. Construction registers the launcher. A denial with showRationale set
 * opens a retry dialog or a settings dialog, and without it calls deniedCallback. Dialogs share
 * one field, so opening one dismisses any that is still showing.
 */
package app.permission

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.permissions.PermissionsHandler

class NotificationPermissionRequester (
    registry: ActivityResultRegistry,
    activityContext: AppCompatActivity,
    permissionCallback: DialogCallback,
    showRationale: Boolean
) {
    private var dialog: AlertDialog? = null
    private val activity = activityContext
    private val permissionLauncher: ActivityResultLauncher<String>
    private val callback = permissionCallback
    private val showRationale = showRationale

    companion object {
        /**
         * Below API 33 (TIRAMISU), the rationale check is skipped and a denial with showRationale
         * always leads to the settings dialog. From API 33 on, a true rationale answer picks the
         * retry dialog and a false one picks settings.
         */
        private fun onPermissionResult(requester: NotificationPermissionRequester, granted: Boolean) {
            if (granted)
                requester.callback.grantedCallback()
            else if (requester.showRationale) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!PermissionsHandler.getInstance().shouldShowNotificationRationale(requester.activity))
                        requester.showSettingsDialog(requester.activity)
                    else
                        requester.showRetryDialog(requester.activity, true)
                }
                else
                    requester.showSettingsDialog(requester.activity)
            }
            else
                requester.callback.deniedCallback()
        }

        /**
         * These button helpers don't dismiss the dialog themselves and rely on AlertDialog closing
         * after a button click. Opening settings fires neither callback.
         */
        private fun openSettings(dialogInterface: DialogInterface, which: Int) {
            PermissionsHandler.getInstance().openAppSettings()
        }

        private fun onSettingsCancelClicked(
            requester: NotificationPermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            requester.callback.deniedCallback()
        }

        private fun onRetryClicked(
            requester: NotificationPermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            // Launches the same single permission again, and the answer re-enters
            // onPermissionResult, so another denial can bring a dialog back.
            requester.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        private fun onRetryCancelClicked(requester: NotificationPermissionRequester,
                                         dialog: DialogInterface, which: Int
        ) {
            requester.callback.deniedCallback()
        }
    }

    init {
        permissionLauncher = registry.register(
            "Notifications Permission",
            ActivityResultContracts.RequestPermission()
        ) { granted ->
            onPermissionResult(this, granted)
        }
    }

    fun requestPermissions() {
        // When the permission is already held, grantedCallback fires at once and no prompt
        // appears.
        if (!PermissionsHandler.getInstance().hasNotificationPermission()) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        else
            callback.grantedCallback()
    }

    private fun showSettingsDialog(context: Context?) {
        // Dismisses a dialog still on screen so the field only ever holds the newest one.
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        // With a null context, no dialog is shown and no callback fires.
        if (context != null) {
            // The dialog can't be cancelled, so only its buttons close it. The message is the
            // reason text, a space, and then the settings hint.
            dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("${activity.getString(R.string.notification_permission_reason)} " +
                        "${activity.getString(R.string.please_enable_permission_from_settings)}")
                .setTitle(R.string.settings_notifications_title)
                .setPositiveButton(R.string.go_to_settings) { dialogInterface, which ->
                    openSettings(dialogInterface, which)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, which ->
                    onSettingsCancelClicked(this, dialog, which)
                }.show()
        }
    }

    /**
     * showRetryButton only switches the positive label between retry and allow, and both labels
     * relaunch the permission request.
     */
    private fun showRetryDialog(context: Context?, showRetryButton: Boolean) {
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        if (context != null) {
            // Shows the reason text alone, without the settings hint, because this dialog offers
            // another request rather than settings.
            dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(R.string.notification_permission_reason)
                .setTitle(R.string.settings_notifications_title)
                .setPositiveButton(if (showRetryButton) R.string.button_retry else R.string.button_allow) { dialog, which ->
                    onRetryClicked(this, dialog, which)
                }
                .setNegativeButton(R.string.button_cancel) { dialog, which ->
                    onRetryCancelClicked(this, dialog, which)
                }.show()
        }
    }
}
