/*
 * Base messaging service that lazily builds a single ServiceComponentManager for itself and exposes that object's Y()
 * result through its own Y(). In onCreate, before the superclass runs, it casts that result to
 * PushMessageListener and passes it UnsafeCasts.unsafeCast(this), at most once per instance.
 */
package com.evrizo.mobile.android.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base service that injects {@link FirebaseMessageReceiver} when it is created.
 */
abstract class FirebaseMessageReceiverBase extends FirebaseMessagingService implements GeneratedComponentManager<Object> {
    /**
     * volatile makes the double-checked locking publish a fully built ServiceComponentManager to other threads.
     */
    private volatile ServiceComponentManager componentManager;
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
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    // Lazily created once, with double-checked locking.
    public final ServiceComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected ServiceComponentManager createComponentManager() {
        return new ServiceComponentManager(this);
    }

    protected void inject() {
        if (!injected) {
            injected = true;
            ((PushMessageListener) generatedComponent()).injectReceiver(UnsafeCasts.unsafeCast(this));
        }
    }
}
