/*
 * Supplies the RealmConfiguration made by RawModule.Companion.providesRealmConfiguration. It is
 * built from a RealmKeysUtils and a GlobalRealmMigration, each taken from its own injected
 * Provider. create() stores both providers. get() reads them in order and sends the values through
 * the static providesRealmConfiguration() here. That method calls the module and rejects a null
 * result.
 */
package org.gallarel.android.sdk.internal.raw;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_Companion_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
    private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

    private final Provider<GlobalRealmMigration> globalRealmMigrationProvider;

    public RawModule_Companion_ProvidesRealmConfigurationFactory(
            Provider<RealmKeysUtils> realmKeysUtilsProvider,
            Provider<GlobalRealmMigration> globalRealmMigrationProvider) {
        this.realmKeysUtilsProvider = realmKeysUtilsProvider;
        this.globalRealmMigrationProvider = globalRealmMigrationProvider;
    }

    @Override
    public RealmConfiguration get() {
        // Both dependencies are obtained fresh on every call, and the keys utility is fetched
        // before the migration. Any caching of the configuration has to come from the binding that
        // uses this factory.
        return providesRealmConfiguration(realmKeysUtilsProvider.get(), globalRealmMigrationProvider.get());
    }

    public static RawModule_Companion_ProvidesRealmConfigurationFactory create(
            Provider<RealmKeysUtils> realmKeysUtilsProvider,
            Provider<GlobalRealmMigration> globalRealmMigrationProvider) {
        return new RawModule_Companion_ProvidesRealmConfigurationFactory(realmKeysUtilsProvider, globalRealmMigrationProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException if the module returns null. Consumers
     * such as the Monarchy factory therefore never get a null configuration.
     */
    public static RealmConfiguration providesRealmConfiguration(RealmKeysUtils realmKeysUtils,
            GlobalRealmMigration globalRealmMigration) {
        return Preconditions.checkNotNullFromProvides(RawModule.Companion.providesRealmConfiguration(realmKeysUtils, globalRealmMigration));
    }
}
