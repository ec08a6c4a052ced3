/*
 * Requests the handler's permission set for this feature through an activity-result launcher and
 * reports the result to a DialogCallback, with no dialogs and no rationale. The launcher is
 * registered at construction, and any denial, including an empty result map, calls deniedCallback.
 */
package app.permission

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import com.evrizo.mobile.android.permissions.PermissionsHandler

class BelrazoPermissionRequester(
    registry: ActivityResultRegistry,
    permissionCallback: DialogCallback
    ) {
    private val permissionLauncher: ActivityResultLauncher<Array<String>>
    private val callback = permissionCallback

    companion object {
        private fun onPermissionResult(requester: BelrazoPermissionRequester, result: Map<String, Boolean>) {
            // An empty result counts as not granted
            val allGranted = result.isNotEmpty() && result.values.all { it }

            if (!allGranted)
                requester.callback.deniedCallback()
            else
                requester.callback.grantedCallback()
        }
    }

    init {
        permissionLauncher = registry.register(
            "Belrazo Permission",
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            onPermissionResult(this, result)
        }
    }

    /**
     * When the handler already reports these permissions, nothing is launched and neither callback
     * fires.
     */
    fun requestPermissions() {
        if (!PermissionsHandler.getInstance().hasBelrazoPermissions()) {
            permissionLauncher.launch(PermissionsHandler.getInstance().belrazoPermissions)
        }
    }
}
