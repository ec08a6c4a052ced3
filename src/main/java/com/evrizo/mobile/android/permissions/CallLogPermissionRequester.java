/*
 * Asks for what calling from the history and the contact card needs (the phone and microphone
 * permissions) through an activity-result launcher registered under the caller's key, and only
 * when a permission is missing. Screens make it while the activity is already resumed, so the
 * launcher is registered with the registry alone (no lifecycle owner), as the other permission
 * requesters do, and the answer comes back to it at once. The screens read the answer from
 * PermissionsHandler when they need it; nothing is called back.
 */
package com.evrizo.mobile.android.permissions;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashSet;
import java.util.Set;

public class CallLogPermissionRequester {

    private final ActivityResultLauncher<String[]> launcher;

    public CallLogPermissionRequester(ActivityResultRegistry registry, AppCompatActivity activity, String key, int requestCode) {
        launcher = registry.register(key + "#" + requestCode, new ActivityResultContracts.RequestMultiplePermissions(), result -> { });
    }

    /** The same request, under the name that the contact card calls. */
    public void request() {
        requestPermissions();
    }

    public void requestPermissions() {
        PermissionsHandler handler = PermissionsHandler.getInstance();
        if (handler.hasPhonePermission() && handler.hasMicrophonePermissions()) {
            return;
        }
        Set<String> permissions = new LinkedHashSet<>();
        for (String permission : handler.phonePermissions) {
            permissions.add(permission);
        }
        for (String permission : handler.getMicrophonePermissions()) {
            permissions.add(permission);
        }
        launcher.launch(permissions.toArray(new String[0]));
    }
}
