/*
 * Connection change callbacks; MidcallNotificationManager rechecks transfer availability on both.
 */
package com.evrizo.mobile.android;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected();
}
