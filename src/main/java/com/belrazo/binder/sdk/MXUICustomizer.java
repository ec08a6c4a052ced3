package com.belrazo.binder.sdk;

/**
 * Hooks that the host app sets on the collaboration UI.
 */
public class MXUICustomizer {
    private static ShareResourceCallback shareResourceCallback;

    private MXUICustomizer() {
    }

    public static ShareResourceCallback getShareResourceCallback() {
        return shareResourceCallback;
    }

    public static void setShareResourceCallback(ShareResourceCallback callback) {
        shareResourceCallback = callback;
    }
}
