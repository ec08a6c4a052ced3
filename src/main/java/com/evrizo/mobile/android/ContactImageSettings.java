/*
 * Whether contact pictures are fetched for notifications: only once the app is configured, since
 * the pictures come from the user's server.
 */
package com.evrizo.mobile.android;

public final class ContactImageSettings {
    private ContactImageSettings() {
    }

    public static boolean isEnabled() {
        return MobileConfig.getInstance().isConfigured();
    }
}
