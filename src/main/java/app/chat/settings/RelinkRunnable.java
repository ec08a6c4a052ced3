/*
 * Links the helper again with the credentials held by its UnlinkCallback, reaching BelrazoHelper
 * through package-private static accessors.
 */
package app.chat.settings;

/**
 * Relinking helper class post Unlink
 */

class RelinkRunnable implements Runnable {
    final UnlinkCallback unlinkCallback;

    /**
     * Assign an unlink callback to this RelinkRunnable
     */
    RelinkRunnable(UnlinkCallback callback) {
        unlinkCallback = callback;
    }

    /**
     * Run the Relink process
     */
    @Override
    public void run() {
        // link only if no linking is in progress already
        if (!BelrazoHelper.isLinkingOf(unlinkCallback.belrazoHelper)) {
            // linkBelrazoAccount does nothing for null or incomplete credentials.
            BelrazoHelper.linkAccountFor(unlinkCallback.belrazoHelper, unlinkCallback.credentials);
        }
    }
}
