/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here): a
 * crash-report service that is not rebuilt. It keeps whether collection is enabled and sends
 * nothing.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private volatile boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
