/*
 * The answer to a permission request or a permission dialog: granted (confirmed) or denied. A
 * caller that only acts on a grant needs only onGranted; a cancelled dialog counts as denied
 * unless the caller says otherwise.
 */
package app.permission;

public interface DialogCallback {
    void onGranted();

    default void onDenied() {
    }

    default void onCancel() {
        onDenied();
    }

    /** The grant and the denial, as the permission requesters report them. */
    default void grantedCallback() {
        onGranted();
    }

    default void deniedCallback() {
        onDenied();
    }
}
