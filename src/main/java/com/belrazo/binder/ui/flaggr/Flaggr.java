/*
 * Feature switches, each read on demand from a boolean app resource.
 */
package com.belrazo.binder.ui.flaggr;

import com.belrazo.binder.ui.app.ApplicationDelegate;

/**
 * Feature switches, each a boolean resource.
 */
public class Flaggr {
    private static final Flaggr INSTANCE = new Flaggr();

    private Flaggr() {
    }

    public static Flaggr getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled(int flagResId) {
        // Resources.getBoolean throws Resources.NotFoundException when the id has no boolean
        // resource.
        return ApplicationDelegate.getContext().getResources().getBoolean(flagResId);
    }
}
