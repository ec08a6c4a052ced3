/*
 * Central helper for runtime permissions, reached through a single lazily created instance. It
 * holds fixed groups of manifest permission names, some built at construction from the device SDK
 * level. It checks whether whole groups are granted, asks for them from activities or fragments
 * with fixed request codes, and opens the system settings screens for app details, overlays,
 * notifications and full-screen intents. A private SharedPreferences file records per-permission
 * booleans and per-subtitle counters, which the dialog methods read and update so prompts can be
 * limited. Request results are delivered to the calling activity or fragment, not to this class.
 */
package com.evrizo.mobile.android.permissions;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.permission.DialogCallback;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class PermissionsHandler {

    /**
     * Created on the first getInstance call and then reused for the rest of the process.
     */
    private static PermissionsHandler instance = null;
    /**
     * Opened lazily by getPreferences. Reach it only through that method so it is never read while
     * still null.
     */
    private SharedPreferences preferences = null;

    private final String[] contactsPermissions = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS};
    private final String[] microphonePermissions = new String[] {Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO};
    private final String[] cameraPermissions = new String[] {Manifest.permission.CAMERA};
    /**
     * Built when the instance is created, so it reflects the running SDK: CALL_PHONE and
     * READ_PHONE_STATE, plus READ_PHONE_NUMBERS from API 31, giving 2 or 3 entries. The field is
     * public and handed out by reference, so changes made by callers affect every later phone
     * check.
     */
    public final String[] phonePermissions = buildPermissionArray(EvrizoPermissions.Phone);
    private final String[] storagePermissions = buildPermissionArray(EvrizoPermissions.StorageBelrazo);
    @TargetApi(31)
    private final String[] bluetoothPermissions = new String[] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH};
    /**
     * Six entries on API 33 and above: three READ_MEDIA permissions, CAMERA, MODIFY_AUDIO_SETTINGS
     * and RECORD_AUDIO. Below API 33 there are four, with READ_EXTERNAL_STORAGE replacing the
     * media ones.
     */
    private final String[] belrazoPermissions = buildPermissionArray(EvrizoPermissions.StorageBelrazo, EvrizoPermissions.Camera, EvrizoPermissions.MicroPhone);

    private PermissionsHandler() {

    }

    /**
     * Each constant's text is the SharedPreferences key for its flag or counter, so changing a
     * text orphans values already stored under the old key. Several constants only name stored
     * flags and map to no manifest permission.
     */
    public enum EvrizoPermissions {
        Contacts("contacts"),
        Camera("camera"),
        MicroPhone("microphone"),
        Phone("phone"),
        StorageBelrazo("storage_belrazo"),
        MinimizedCallView("minimized_view"),
        Location("location"),
        IsOverlayPermissionAskedOnVoipSetting("overlay_permission_asked_voip"),
        IsOverlayPermissionAskedForCallMinimised("overlay_permission_asked_call_minimised"),
        Bluetooth("bluetooth"),
        ReadPhoneNumbers("read_phone_numbers"),
        FullScreenNotification("full_screen_notification");

        private final String text;

        private EvrizoPermissions(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static PermissionsHandler getInstance() {

        if (instance == null) {
            instance = new PermissionsHandler();
        }

        return instance;
    }

    /**
     * Maps each requested group to manifest names in argument order, choosing names by
     * Build.VERSION.SDK_INT. Groups with no branch here, such as MinimizedCallView or
     * FullScreenNotification, add nothing, and a group passed twice is added twice. The method
     * returns null rather than an empty array when nothing was collected, for example Bluetooth
     * alone on API 30; the copy loop is then skipped because the size is zero. It reads no
     * instance fields, which is why field initialisers can call it.
     */
    private String[] buildPermissionArray(EvrizoPermissions... requiredPermissions) {

        List<String> permissions = new ArrayList<String>();

        // Stays null when no permission applies.
        String[] permissionList = null;
        for (EvrizoPermissions requiredPermission: requiredPermissions) {

            if (requiredPermission == EvrizoPermissions.Contacts) {

                permissions.add(android.Manifest.permission.READ_CONTACTS);
                permissions.add(android.Manifest.permission.WRITE_CONTACTS);
                permissions.add(android.Manifest.permission.GET_ACCOUNTS);
            } else if (requiredPermission == EvrizoPermissions.StorageBelrazo) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    permissions.add(android.Manifest.permission.READ_MEDIA_IMAGES);
                    permissions.add(android.Manifest.permission.READ_MEDIA_AUDIO);
                    permissions.add(android.Manifest.permission.READ_MEDIA_VIDEO);
                } else {

                    permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            } else if (requiredPermission == EvrizoPermissions.Camera) {

                permissions.add(android.Manifest.permission.CAMERA);
            } else if (requiredPermission == EvrizoPermissions.Location) {

                permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }  else if (requiredPermission == EvrizoPermissions.MicroPhone) {

                permissions.add(android.Manifest.permission.MODIFY_AUDIO_SETTINGS);
                permissions.add(android.Manifest.permission.RECORD_AUDIO);
            } else if (requiredPermission == EvrizoPermissions.Phone) {

                permissions.add(android.Manifest.permission.CALL_PHONE);
                permissions.add(android.Manifest.permission.READ_PHONE_STATE);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    permissions.add(android.Manifest.permission.READ_PHONE_NUMBERS);
                }
            } else if (requiredPermission == EvrizoPermissions.Bluetooth) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    permissions.add(android.Manifest.permission.BLUETOOTH_CONNECT);
                }
            } else if (requiredPermission == EvrizoPermissions.ReadPhoneNumbers) {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                    permissions.add(android.Manifest.permission.READ_PHONE_NUMBERS);
                }
            }
        }

        if (permissions.size() > 0) {

            permissionList = new String[permissions.size()];
        }

        for (int i = 0; i < permissions.size(); i++) {

            permissionList[i] = permissions.get(i);
        }

        return permissionList;
    }

    /**
     * On first use, opens the private permissions_settings file from the application instance and
     * caches it. Every flag and counter in this class lives in that file.
     */
    private SharedPreferences getPreferences() {

        if (preferences == null) {

            preferences = EvrizoApplication.requireInstance().getSharedPreferences("permissions_settings", Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Reads the boolean stored under the permission's text, or false when nothing was stored.
     * setPermissionFlag and setPermissionState write this same key, so either one changes what
     * this returns.
     */
    public boolean wasAskedBefore(EvrizoPermissions permission) {

        return getPreferences().getBoolean(permission.toString(), false);
    }

    /**
     * Started from the application context rather than an activity, so FLAG_ACTIVITY_NEW_TASK is
     * needed. NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack
     * and out of recents.
     */
    public void openAppSettings() {

        Intent intent = new Intent();

        Context context = EvrizoApplication.requireInstance();

        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }

    /**
     * The rationale check only logs. The request is always sent, and the outcome reaches the
     * activity's permission-result callback with request code 3.
     */
    public void requestCameraPermission(FragmentActivity activity) {

        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {

            // This would happen if the user denied the request previously,
            // but didn't check the "Don't ask again" checkbox.
            Logger.log("PermissionsHandler", "Displaying Camera permission rationale to provide additional context.");
        }

        ActivityCompat.requestPermissions(activity, cameraPermissions, 3);
    }

    /**
     * Does nothing for a null fragment or one that is not added, because requestPermissions on an
     * unattached fragment throws. Otherwise the result reaches the fragment with code 3.
     */
    public void requestCameraPermissionInFragment(Fragment fragment) {

        if (fragment != null && fragment.isAdded()) {

            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

                // This would happen if the user denied the request previously,
                // but didn't check the "Don't ask again" checkbox.
                Logger.log("PermissionsHandler", "Displaying Camera permission rationale to provide additional context.");
            }

            fragment.requestPermissions(cameraPermissions, 3);
        }
    }

    /**
     * Asks for all three contacts names with request code 1; the rationale branch only logs.
     */
    public void requestContactsPermission(AppCompatActivity activity) {

        if (shouldShowContactsRationale(activity)) {

            // This would happen if the user denied the request previously,
            // but didn't check the "Don't ask again" checkbox.
            Logger.log("PermissionsHandler", "Displaying contacts permission rationale to provide additional context.");
        }

        ActivityCompat.requestPermissions(activity, contactsPermissions, 1);
    }

    public void requestContactsPermissionInFragment(Fragment fragment) {

        requestContactsPermissionWithCode(fragment, 1);
    }

    /**
     * When any contacts name needs a rationale, the stored Contacts flag is reset to false before
     * asking again, so wasAskedBefore(Contacts) then returns false. The fragment must be non-null
     * here, because it is used without a check.
     */
    public void requestContactsPermissionWithCode(Fragment fragment, int requestCode) {

        if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS) ||
                fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CONTACTS) ||
                fragment.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {

            // This would happen if the user denied the request previously,
            // but didn't check the "Don't ask again" checkbox.
            Logger.log("PermissionsHandler", "Displaying contacts permission rationale to provide additional context.");
            getInstance().setPermissionState(EvrizoPermissions.Contacts, false);
        }

        fragment.requestPermissions(contactsPermissions, requestCode);
    }

    /**
     * The activity for this settings action may be absent on the device. In that case the
     * ActivityNotFoundException is only logged and the call returns normally.
     * openFullScreenSettings calls this only from API 34.
     */
    public void openFullScreenIntentSettings() {

        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
        intent.setData(Uri.fromParts("package", EvrizoApplication.requireInstance().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        try {
            EvrizoApplication.requireInstance().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("PermissionsHandler", e.getMessage());
        }
    }

    /**
     * Opens the overlay permission screen for this package from the application context, hence
     * NEW_TASK. Unlike openFullScreenIntentSettings, it does not catch a missing activity.
     */
    public void openOverlaySettings() {

        Context context = EvrizoApplication.requireInstance();

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        context.startActivity(intent);
    }

    /**
     * Stores the boolean under the permission's text, the same key that setPermissionState uses.
     */
    public void setPermissionFlag(EvrizoPermissions permission, boolean wasAsked) {

        getPreferences().edit().putBoolean(permission.toString(), wasAsked).apply();
    }

    public boolean shouldShowNotificationRationale(AppCompatActivity activity) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * True when any phone permission needs a rationale. Once the result is true, the || operator
     * stops further system queries.
     */
    public boolean shouldShowPhoneRationale(AppCompatActivity activity) {

        boolean shouldShowRationale = false;
        for (String permission: phonePermissions) {

            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        return shouldShowRationale;
    }

    public boolean shouldShowMicrophoneRationale(AppCompatActivity activity) {

        boolean shouldShowRationale = false;
        for (String permission: getMicrophonePermissions()) {

            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        return shouldShowRationale;
    }

    /**
     * Shows the prompt only while the counter for this subtitle is below maxAppearCount, and
     * returns null otherwise. Both buttons add one to that counter, so with maxAppearCount 2 the
     * dialog can appear at counts 0 and 1 and is skipped once the count reaches 2. Each subtitle
     * keeps its own count, and a null or empty subtitle uses the bare full_screen_notification
     * key.
     */
    public AlertDialog showFullScreenNotificationDialog(Activity activity, int maxAppearCount, String subtitle) {

        AlertDialog dialog = null;

        int count = PermissionsHandler.getInstance().getPermissionCount(EvrizoPermissions.FullScreenNotification, subtitle);
        if (count < maxAppearCount) {
            String displayText = activity.getString(R.string.full_screen_notification_description);
            dialog = new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle(R.string.full_screen_notification)
                    .setMessage(displayText)
                    .setPositiveButton(R.string.go_to_settings,
                            (d, w) -> {
                                openFullScreenSettings(subtitle, d, w);
                            })
                    .setNegativeButton(R.string.button_cancel,
                            (d, w) -> {
                                recordFullScreenDismissed(subtitle, d, w);
                            }).create();

            dialog.show();
        }

        return dialog;
    }

    /**
     * Always shows the dialog. The settings button opens the app's notification settings without
     * touching any stored value. The cancel button calls callback.onCancel directly, so callback
     * must not be null.
     */
    public AlertDialog showVoipNotificationDialog(Activity activity, DialogCallback callback) {

        String displayText = activity.getString(R.string.voip_specific_notification_permission_info);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.incoming_call_notifications)
                .setMessage(displayText)
                .setPositiveButton(R.string.go_to_settings,
                        (d, w) -> {
                            openNotificationSettings(activity, d, w);
                        }
                ).setNegativeButton(R.string.button_cancel,
                        (d, w) -> {
                            notifyDialogCancelled(callback, d, w);
                        }).create();

        dialog.show();

        return dialog;
    }

    /**
     * Uses the generic overlay text and no target permission, so cancelling records nothing.
     */
    public AlertDialog showOverlayPermissionDialog(Activity activity) {

        return showOverlayPermissionDialogFor(activity, null, false);
    }

    /**
     * The settings button starts the overlay screen for a result with request code 10101, so the
     * outcome arrives in the activity's onActivityResult, not here. Cancel marks targetPermission
     * as asked, only if it was not already marked, and a null target skips this. No flag is
     * written when the user chooses settings.
     */
    public AlertDialog showOverlayPermissionDialogFor(Activity activity, EvrizoPermissions targetPermission, boolean isVoipSpecificText) {

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.draw_over_other_apps_permission)
                .setMessage(isVoipSpecificText ? R.string.voip_specific_overlay_permission_info : R.string.generic_overlay_permission_info)
                .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 10101);
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (targetPermission != null && !wasAskedBefore(targetPermission)) {

                            setPermissionFlag(targetPermission, true);
                        }
                    }
                }).create();

        dialog.show();

        return dialog;
    }

    /**
     * d and w only match the click-listener signature and are not used.
     */
    private static void openNotificationSettings(Activity activity, DialogInterface d, int w) {

        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());

        activity.startActivity(intent);
    }

    /**
     * Counts the press before opening settings, so on a device below API 34 the press still uses
     * up one appearance even though no screen opens.
     */
    private void openFullScreenSettings(String subtitle, DialogInterface d, int w) {

        getInstance().incrementPermissionCount(EvrizoPermissions.FullScreenNotification, subtitle);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            openFullScreenIntentSettings();
        }
    }

    /**
     * Cancelling also uses up one appearance, the same as going to settings.
     */
    private static void recordFullScreenDismissed(String subtitle, DialogInterface d, int w) {

        getInstance().incrementPermissionCount(EvrizoPermissions.FullScreenNotification, subtitle);
    }

    private static void notifyDialogCancelled(DialogCallback callback, DialogInterface d, int w) {

        callback.onCancel();
    }

    /**
     * Writes the same key as setPermissionFlag and wasAskedBefore, so storing a grant state here
     * overwrites the asked flag, and the reverse.
     */
    public void setPermissionState(EvrizoPermissions permission, boolean isGranted) {

        getPreferences().edit().putBoolean(permission.toString(), isGranted).apply();
    }

    /**
     * Returns whether any Bluetooth name needs a rationale, not whether the names are granted.
     * Both BLUETOOTH_CONNECT and BLUETOOTH are queried on every SDK.
     */
    public boolean checkBluetoothPermissions(AppCompatActivity activity) {

        boolean shouldShowRationale = false;
        for (String permission: getBluetoothPermissions()) {

            shouldShowRationale = shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }

        return shouldShowRationale;
    }

    public boolean shouldShowCameraRationale(FragmentActivity activity) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
    }

    /**
     * Checks each name against the application context and stops at the first one not granted. An
     * empty array returns false, because isGranted starts false and the loop never runs, and a
     * null array throws. For example, for cameraPermissions the result is true only when CAMERA is
     * granted.
     */
    public boolean areAllGranted(String[] permissions) {

        boolean isGranted = false;
        for (String permission: permissions) {

            isGranted = (ContextCompat.checkSelfPermission(EvrizoApplication.requireInstance(), permission) == PackageManager.PERMISSION_GRANTED);
            if (!isGranted) {

                break;
            }
        }

        return isGranted;
    }

    public boolean shouldShowContactsRationale(AppCompatActivity activity) {

        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_CONTACTS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * Returns the internal array itself, not a copy, as do the other array getters in this class.
     */
    public String[] getBluetoothPermissions() {

        return bluetoothPermissions;
    }

    public String[] getContactsPermissions() {

        return contactsPermissions;
    }

    /**
     * Builds the counter key from the permission text alone when subtitle is null or empty, or
     * else from the text, ':' and the subtitle, giving full_screen_notification:calls for the
     * subtitle calls. Returns 0 when the key was never written. This key rule must match the one
     * in incrementPermissionCount.
     */
    public int getPermissionCount(EvrizoPermissions permission, String subtitle) {

        String permissionName;
        if (TextUtils.isEmpty(subtitle)) {

            permissionName = permission.toString();
        } else {

            permissionName = permission.toString() + ":" + subtitle;
        }

        return PermissionsHandler.getInstance().getPreferences().getInt(permissionName, 0);
    }

    public String[] getBelrazoPermissions() {

        return belrazoPermissions;
    }

    public String[] getMicrophonePermissions() {

        return microphonePermissions;
    }

    /**
     * A null context gives false instead of throwing.
     */
    @TargetApi(31)
    public boolean hasBluetoothConnectPermission(Context context) {

        if (context == null) {

            return false;
        }

        boolean isGranted = (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
        return isGranted;
    }

    public boolean hasStoragePermission() {
        return areAllGranted(storagePermissions);
    }

    /** Asks for storage reading with request code 4; the outcome reaches the activity's permission-result callback. */
    public void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, storagePermissions, 4);
    }

    /** The permissions an incoming VoIP call needs: the microphone's. */
    public boolean hasVoipPermissions() {
        return hasMicrophonePermissions();
    }

    /** The system still shows the phone permission request: never asked, or not refused for good. */
    public boolean canRequestPhonePermissions(AppCompatActivity activity) {
        return !wasAskedBefore(EvrizoPermissions.Phone) || shouldShowPhoneRationale(activity);
    }

    /** Notifications are a runtime permission (API 33 on) that is not granted yet. */
    public boolean canRequestNotificationPermission(AppCompatActivity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !hasNotificationPermission();
    }

    /** Emergency calls need the device's own telephony. */
    public boolean isEmergencyCallingAvailable() {
        return EvrizoApplication.requireInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** VoIP notifications are off: the dialog leading to the app's notification settings. */
    public AlertDialog requestNotificationPermission(FragmentActivity activity, DialogCallback callback) {
        return showVoipNotificationDialog(activity, callback);
    }

    public AlertDialog showFullScreenIntentDialogFor(Activity activity, int maxAppearCount, String subtitle) {
        return showFullScreenNotificationDialog(activity, maxAppearCount, subtitle);
    }

    /** The gallery's read permissions (READ_MEDIA_* from API 33, else READ_EXTERNAL_STORAGE). */
    public boolean hasMediaPermission() {
        return areAllGranted(buildPermissionArray(EvrizoPermissions.StorageBelrazo));
    }

    /** Asks for the gallery's read permissions for an added fragment, with request code 5. */
    public void requestMediaPermission(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragment.requestPermissions(buildPermissionArray(EvrizoPermissions.StorageBelrazo), 5);
        }
    }

    public boolean hasCameraPermission() {

        return areAllGranted(cameraPermissions);
    }

    public boolean hasContactsPermission() {

        return areAllGranted(contactsPermissions);
    }

    /**
     * Asks the system on every call; nothing is cached or stored in preferences.
     */
    public boolean canDrawOverlays() {

        return Settings.canDrawOverlays(EvrizoApplication.requireInstance());
    }

    public boolean hasAudioPermissions() {

        boolean isGranted = areAllGranted(microphonePermissions);
        return isGranted;
    }

    public boolean hasBelrazoPermissions() {

        boolean isGranted = areAllGranted(belrazoPermissions);
        return isGranted;
    }

    /**
     * Checks POST_NOTIFICATIONS against the application context; no stored flag is consulted.
     */
    public boolean hasNotificationPermission() {

        boolean isGranted = ContextCompat.checkSelfPermission(EvrizoApplication.requireInstance(), (Manifest.permission.POST_NOTIFICATIONS)) == PackageManager.PERMISSION_GRANTED;
        return isGranted;
    }

    public boolean hasPhonePermission() {

        boolean isGranted = areAllGranted(phonePermissions);
        return isGranted;
    }

    public boolean hasMicrophonePermissions() {

        return areAllGranted(getMicrophonePermissions());
    }

    /**
     * Reads the current value through getPermissionCount and writes it back plus one with apply.
     * apply updates the in-memory SharedPreferences at once and saves to disk later, so an
     * immediate getPermissionCount sees the new value. The key built here and the key read must be
     * formed the same way, or counts would grow under one key and be read from another.
     */
    public void incrementPermissionCount(EvrizoPermissions permission, String subtitle) {

        String permissionName;
        if (TextUtils.isEmpty(subtitle)) {

            permissionName = permission.toString();
        } else {

            permissionName = permission.toString() + ":" + subtitle;
        }

        int permissionCount = PermissionsHandler.getInstance().getPermissionCount(permission, subtitle);
        PermissionsHandler.getInstance().getPreferences().edit().putInt(permissionName, permissionCount + 1).apply();
    }
}
