package com.belrazo.binder.ui.app;

/**
 * Hands ApplicationDelegate the client's version.
 */
public interface AppVersionFactory {
    VersionProvider getVersionProvider();
}
