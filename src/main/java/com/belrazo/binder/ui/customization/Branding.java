package com.belrazo.binder.ui.customization;

import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.ui.app.ApplicationDelegate;

/** The org's branding that the SDK's screens fall back on. */
public final class Branding {
    private static final Branding INSTANCE = new Branding();

    private Branding() {
    }

    public static Branding getInstance() {
        return INSTANCE;
    }

    /** The org's default binder cover, as kept with the org's branding ("" when it has none). */
    public void getDefaultBrandingCoverPath(EntityBase.OnDownloadListener listener) {
        String path = ApplicationDelegate.isInitialized()
                ? ApplicationDelegate.getInstance().readOrgBrandingFromLocal("default_cover_path") : null;
        listener.onComplete(null, path == null ? "" : path);
    }
}
