/*
 * The service component's injection entry point for the push receiver service.
 */
package com.evrizo.mobile.android.firebase;

public interface PushMessageListener {
    void injectReceiver(FirebaseMessageReceiver firebaseMessageReceiver);
}
