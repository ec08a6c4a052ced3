/*
 * Receives configuration changes, refresh notices, and errors with an int code and throwable.
 */
package com.evrizo.mobile.android;

public interface ConfigListener {
    void onConfigChanged(UserConfigManager.ConfigChange change);
    void onRefresh();
    void onError(int errorVal, Throwable throwable);
}
