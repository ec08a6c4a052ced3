/*
 * Supplies a Monarchy by calling the static RawModule.providesMonarchy with a RealmConfiguration
 * from an injected Provider. create() keeps the provider. get() reads it and goes through the
 * static providesMonarchy() here, which checks the result for null.
 */
package org.gallarel.android.sdk.internal.raw;

import com.zhuinden.monarchy.Monarchy;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_ProvidesMonarchyFactory implements Factory<Monarchy> {
    private final Provider<RealmConfiguration> realmConfigurationProvider;

    public RawModule_ProvidesMonarchyFactory(
            Provider<RealmConfiguration> realmConfigurationProvider) {
        this.realmConfigurationProvider = realmConfigurationProvider;
    }

    @Override
    public Monarchy get() {
        // The configuration is looked up on every call. Whether a new Monarchy comes back depends
        // on the module method.
        return providesMonarchy(realmConfigurationProvider.get());
    }

    public static RawModule_ProvidesMonarchyFactory create(
            Provider<RealmConfiguration> realmConfigurationProvider) {
        return new RawModule_ProvidesMonarchyFactory(realmConfigurationProvider);
    }

    /**
     * If the module method returns null, a NullPointerException is thrown here, so the problem
     * shows up at the point where the value is provided.
     */
    public static Monarchy providesMonarchy(RealmConfiguration realmConfiguration) {
        return Preconditions.checkNotNullFromProvides(RawModule.providesMonarchy(realmConfiguration));
    }
}
