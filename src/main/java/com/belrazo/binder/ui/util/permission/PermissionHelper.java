/*
 * Runs an action once the needed runtime permissions are held. If all are already granted, the
 * listener fires at once. Otherwise only the missing ones are requested, and the code and listener
 * are kept until the activity forwards its result to onRequestPermissionsResult.
 */
package com.belrazo.binder.ui.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions an action needs and runs it once all are granted.
 */
public class PermissionHelper {

    public interface ResultListener {
        void onAllPermissionsGranted(int requestCode);
    }

    /**
     * Only one request waits at a time; a new request replaces the earlier code and listener.
     */
    private int pendingRequestCode;
    private ResultListener pendingListener;

    public void checkAndRequestPermissions(Activity activity, String[] permissions, int requestCode, ResultListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionsGranted(requestCode);
            return;
        }
        pendingRequestCode = requestCode;
        pendingListener = listener;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    /** Runs the waiting action when the answer grants everything it asked for. */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Answers that carry another request code, or that arrive with nothing pending, are
        // ignored.
        if (pendingListener == null || requestCode != pendingRequestCode) {
            return;
        }
        ResultListener listener = pendingListener;
        // The listener is cleared before the grants are checked, so a denied or empty answer drops
        // the action for good.
        pendingListener = null;
        // An empty result array, as the platform gives when the request is interrupted, counts as
        // not granted.
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        listener.onAllPermissionsGranted(requestCode);
    }
}
