package com.evrizo.mobile.android;

import com.google.firebase.FirebaseApp;

/**
 * The app as the tests start it: Android installs Firebase's init provider before the Application's onCreate, and
 * Robolectric installs no content providers, so this does the provider's one step first.
 */
public class TestEvrizoApplication extends EvrizoApplication {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
