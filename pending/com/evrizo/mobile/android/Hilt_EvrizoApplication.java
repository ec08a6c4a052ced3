/*
 * An Application base class that builds the app's dependency graph once and injects the
 * application before normal startup continues. The component is built lazily from an
 * ApplicationModule wrapping this instance.
 */
package com.evrizo.mobile.android;

import android.app.Application;

import components.ComponentHelper;
import components.ComponentProvider;
import modules.ApplicationModule;
import providers.SingletonProvider;

public abstract class Hilt_EvrizoApplication extends Application implements ComponentProvider {

    /**
     * The builder lambda runs only when the component is first requested, and the
     * SingletonProvider keeps it as the one component for the app.
     */
    private final SingletonProvider componentManager = new SingletonProvider(() -> {
        return DaggerAppComponent.builder()
            .applicationModule(new ApplicationModule(Hilt_EvrizoApplication.this))
            .build();
    });

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final SingletonProvider getComponentManager() {
        return componentManager;
    }

    private boolean injected = false;

    /**
     * The flag makes repeated calls inject at most once.
     */
    protected void injectIfNeeded() {
        if (!injected) {
            injected = true;
            ((ApplicationComponent)generatedComponent()).injectApplication((EvrizoApplication)ComponentHelper.unwrap(this));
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
