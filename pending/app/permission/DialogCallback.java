/*
 * The answer to a permission request or a permission dialog: granted or denied. A dialog that is
 * cancelled counts as denied unless the caller says otherwise.
 */
package app.permission;

public interface DialogCallback {
    void onGranted();

    void onDenied();

    default void onCancel() {
        onDenied();
    }
}
