package com.belrazo.binder.ui.app;

/**
 * Version that the client reports to the collaboration server.
 */
public interface VersionProvider {
    int getVersionCode();

    String getVersionName();
}
