/*
 * An Application base class that builds the app's dependency graph once and injects the
 * application before normal startup continues. The component is built lazily from an
 * ApplicationModule wrapping this instance.
 */
package com.evrizo.mobile.android;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_EvrizoApplication extends Application implements GeneratedComponentManager<Object> {

    /**
     * The builder lambda runs only when the component is first requested, and the
     * SingletonProvider keeps it as the one component for the app.
     */
    private final ApplicationComponentManager componentManager = new ApplicationComponentManager(() -> {
        return DaggerAppComponent.builder()
            .applicationModule(new ApplicationContextModule(Hilt_EvrizoApplication.this))
            .build();
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ApplicationComponentManager getComponentManager() {
        return componentManager;
    }

    private boolean injected = false;

    /**
     * The flag makes repeated calls inject at most once.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationInjector)generatedComponent()).injectApplication(UnsafeCasts.<EvrizoApplication>unsafeCast(this));
        }
    }

    @Override
    public void onCreate() {
        // Injection happens before super.onCreate, so injected fields are set by the time the rest
        // of startup runs.
        injectIfNeeded();
        super.onCreate();
    }
}
