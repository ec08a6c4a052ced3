/*
 * The answer to a permission request or a permission dialog: granted (confirmed) or denied
 * (cancelled). Implementations name the pair as onGranted/onDenied, onConfirm/onCancel or
 * onPositive/onNegative and override only their own pair; the requesters report through
 * grantedCallback and deniedCallback, and a cancelled dialog through onCancel, which hands a denial
 * on to onDenied and onNegative unless the implementation overrides it.
 */
package app.permission;

public interface DialogCallback {
    default void onGranted() {
    }

    default void onDenied() {
    }

    default void onConfirm() {
    }

    default void onCancel() {
        onDenied();
        onNegative();
    }

    default void onPositive() {
    }

    default void onNegative() {
    }

    /** The grant and the denial, as the permission requesters report them. */
    default void grantedCallback() {
        onGranted();
        onConfirm();
        onPositive();
    }

    default void deniedCallback() {
        onCancel();
    }
}
