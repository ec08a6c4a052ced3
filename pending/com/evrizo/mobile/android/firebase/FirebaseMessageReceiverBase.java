/*
 * Base messaging service that lazily builds a single h_2 for itself and exposes that object's Y()
 * result through its own Y(). In onCreate, before the superclass runs, it casts that result to
 * PushMessageListener and passes it d_2.a(this), at most once per instance.
 */
package com.evrizo.mobile.android.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import vf.h_2;

import yf.b_2;
import yf.d_2;

/**
 * Base service that injects {@link FirebaseMessageReceiver} when it is created.
 */
abstract class FirebaseMessageReceiverBase extends FirebaseMessagingService implements b_2 {
    /**
     * volatile makes the double-checked locking publish a fully built h_2 to other threads.
     */
    private volatile h_2 componentManager;
    private final Object componentManagerLock = new Object();

    /**
     * Stops inject from running twice. It is read and written without locking.
     */
    private boolean injected = false;

    @Override
    public void onCreate() {
        // Injection happens before super.onCreate, so it is complete before the superclass's
        // creation code runs.
        inject();
        super.onCreate();
    }

    @Override
    public final Object Y() {
        return getComponentManager().Y();
    }

    // Lazily created once, with double-checked locking.
    public final h_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected h_2 createComponentManager() {
        return new h_2(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((PushMessageListener) Y()).injectReceiver(d_2.a(this));
        }
    }
}
