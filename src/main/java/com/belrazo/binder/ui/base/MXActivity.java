/*
 * An AppCompatActivity base that hands each runtime permission result to its own PermissionHelper
 * once the framework has handled it.
 */
package com.belrazo.binder.ui.base;

import androidx.appcompat.app.AppCompatActivity;

import com.belrazo.binder.ui.util.permission.PermissionHelper;

/**
 * Base of the collaboration activities; mPermissionHelper asks for runtime permissions.
 */
public class MXActivity extends AppCompatActivity {
    protected final PermissionHelper mPermissionHelper = new PermissionHelper();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach the helper; the permission names are not
        // passed on.
        mPermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }
}
