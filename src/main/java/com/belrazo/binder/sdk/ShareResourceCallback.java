package com.belrazo.binder.sdk;

/**
 * Told by the files and page screens when sharing a resource fails.
 */
public interface ShareResourceCallback {
    void shareResourceFailed(int errorCode, String message);
}
