/*
 * Supplies a Monarchy built from a RealmConfiguration by delegating to
 * RawModule.Companion.providesMonarchy. create() keeps the configuration provider. get() reads it
 * and routes the value through the static providesMonarchy() here, which also checks the result
 * for null.
 */
package org.gallarel.android.sdk.internal.raw;

import com.zhuinden.monarchy.Monarchy;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_Companion_ProvidesMonarchyFactory implements Factory<Monarchy> {
    private final Provider<RealmConfiguration> realmConfigurationProvider;

    public RawModule_Companion_ProvidesMonarchyFactory(
            Provider<RealmConfiguration> realmConfigurationProvider) {
        this.realmConfigurationProvider = realmConfigurationProvider;
    }

    @Override
    public Monarchy get() {
        // The configuration is requested on every call. A new Monarchy results only if the module
        // method makes one.
        return providesMonarchy(realmConfigurationProvider.get());
    }

    public static RawModule_Companion_ProvidesMonarchyFactory create(
            Provider<RealmConfiguration> realmConfigurationProvider) {
        return new RawModule_Companion_ProvidesMonarchyFactory(realmConfigurationProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module method returns null,
     * so a missing Monarchy fails here, not later where it is used.
     */
    public static Monarchy providesMonarchy(RealmConfiguration realmConfiguration) {
        return Preconditions.checkNotNullFromProvides(RawModule.Companion.providesMonarchy(realmConfiguration));
    }
}
