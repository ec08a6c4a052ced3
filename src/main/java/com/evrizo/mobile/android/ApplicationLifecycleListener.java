/*
 * Receives the process lifecycle as AppLifecycleObserver forwards it: start, resume, pause, stop.
 */
package com.evrizo.mobile.android;

public interface ApplicationLifecycleListener {
    void onApplicationStarted();

    void onApplicationResumed();

    void onApplicationPaused();

    void onApplicationStopped();
}
