/*
 * Requests the handler's phone permission set through an activity-result launcher and reports the
 * outcome to a DialogCallback, offering retry or settings dialogs after a denial when
 * showRationale is set. forConnectionService only swaps the dialog text for the connection-service
 * explanation. Construction registers the launcher. Dialogs share one field, which isDialogShowing
 * and getActivity let callers inspect.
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

class PhonePermissionRequester(
    registry: ActivityResultRegistry,
    activityContext: AppCompatActivity,
    permissionCallback: DialogCallback,
    forConnectionService: Boolean,
    showRationale: Boolean
) {
    private var dialog: AlertDialog? = null
    private val activity = activityContext
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val callback = permissionCallback
    /**
     * When true, both dialogs show the connection-service text in place of the phone reason.
     */
    private val forConnectionService = forConnectionService
    private val showRationale = showRationale

    companion object {
        /**
         * Any false value, or an empty map, counts as denied. With showRationale set, a true
         * answer from the handler's phone rationale check picks the retry dialog and a false
         * answer picks settings.
         */
        private fun onPermissionResult(requester: PhonePermissionRequester, result: Map<String, Boolean>) {
            // An empty result counts as not granted
            val allGranted = result.isNotEmpty() && result.values.all { it }

            if (allGranted)
                requester.callback.grantedCallback()
            else if (requester.showRationale) {
                if (PermissionsHandler.getInstance().shouldShowPhoneRationale(requester.activity))
                    requester.showRetryDialog(requester.activity, true)
                else
                    requester.showSettingsDialog(requester.activity)
            }
            else
                requester.callback.deniedCallback()
        }

        /**
         * Dismisses first, then opens app settings. No callback fires, so the outcome is known
         * only after a later request.
         */
        private fun openSettings(dialogInterface: DialogInterface, which: Int) {
            dialogInterface.dismiss()
            PermissionsHandler.getInstance().openAppSettings()
        }

        private fun onSettingsCancelClicked(
            requester: PhonePermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            requester.callback.deniedCallback()
        }

        private fun onRetryClicked(
            requester: PhonePermissionRequester,
            dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            // Relaunches PERMISSIONS_PHONE, the same set requestPermissions asks for, so the
            // answer comes back through onPermissionResult and may show a dialog again.
            requester.permissionLauncher.launch(PermissionsHandler.getInstance().phonePermissions)
        }

        private fun onRetryCancelClicked(requester: PhonePermissionRequester,
                                         dialog: DialogInterface, which: Int
        ) {
            dialog.dismiss()
            requester.callback.deniedCallback()
        }
    }

    init {
        permissionLauncher = registry.register(
            "Phone Permission",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            onPermissionResult(this, result)
        }
    }

    fun getActivity(): AppCompatActivity = this.activity

    /**
     * False when no dialog was ever created. It reflects only the most recent dialog, because each
     * new one replaces the field.
     */
    fun isDialogShowing() = dialog?.isShowing ?: false

    private fun buildMessage(deniedDialog: Boolean): String {
        var message = ""

        // Example: with forConnectionService and deniedDialog both true, the text is the
        // connection-service string, two line separators leaving a blank line, then the settings
        // hint. With forConnectionService false, the reason and the hint are joined by a single
        // space. Non-denied forms use the first string alone.
        message = if (forConnectionService) {
            if (deniedDialog)
                "${activity.getString(R.string.onboarding_voip_connection_service)}${System.lineSeparator()}" +
                        "${System.lineSeparator()}" +
                        "${activity.getString(R.string.please_enable_permission_from_settings)}"
            else
                activity.getString(R.string.onboarding_voip_connection_service)
        }
        else if (deniedDialog) {
            "${activity.getString(R.string.phone_permission_reason)} " +
                    "${activity.getString(R.string.please_enable_permission_from_settings)}"
        }
        else
            activity.getString(R.string.phone_permission_reason)

        return message
    }

    private fun getTitle(): Int = R.string.phone_permission

    fun requestPermissions() {
        // When the permission is already held, grantedCallback fires at once without launching
        // anything.
        if (!PermissionsHandler.getInstance().hasPhonePermission()) {
            permissionLauncher.launch(PermissionsHandler.getInstance().phonePermissions)
        }
        else
            callback.grantedCallback()
    }

    private fun showSettingsDialog(context: Context?) {
        // Dismisses any dialog still showing so isDialogShowing only tracks the replacement.
        if (dialog?.isShowing == true)
            dialog?.dismiss()
        // With a null context, no dialog appears and no callback fires.
        if (context != null) {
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
     * Public so callers can reopen the retry dialog; showRetryButton only chooses the retry or
     * allow label, and both relaunch PERMISSIONS_PHONE.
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
