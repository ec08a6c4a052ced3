/*
 * A screen's network callbacks: the connection changes of ConnectionListener, and
 * onNetworkStateChanged, which the application calls after each change that it reports (a screen
 * that needs no more than the two changes leaves it as it is).
 */
package com.evrizo.mobile.android;

public interface NetworkStateListener extends ConnectionListener {
    default void onNetworkStateChanged() {
    }
}
