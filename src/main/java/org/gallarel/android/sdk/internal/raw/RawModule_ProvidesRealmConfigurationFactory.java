/*
 * Supplies the RealmConfiguration returned by the static RawModule.providesRealmConfiguration,
 * given a RealmKeysUtils and a GlobalRealmMigration from injected providers. create() stores the
 * providers. get() fetches both values and passes them through the static
 * providesRealmConfiguration() here, which calls the module and refuses a null result.
 */
package org.gallarel.android.sdk.internal.raw;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
    private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

    private final Provider<GlobalRealmMigration> globalRealmMigrationProvider;

    public RawModule_ProvidesRealmConfigurationFactory(
            Provider<RealmKeysUtils> realmKeysUtilsProvider,
            Provider<GlobalRealmMigration> globalRealmMigrationProvider) {
        this.realmKeysUtilsProvider = realmKeysUtilsProvider;
        this.globalRealmMigrationProvider = globalRealmMigrationProvider;
    }

    @Override
    public RealmConfiguration get() {
        // Both providers are queried each time, keys utility first and migration second, and
        // nothing is cached here. Reuse of one configuration depends only on how this binding is
        // scoped.
        return providesRealmConfiguration(realmKeysUtilsProvider.get(), globalRealmMigrationProvider.get());
    }

    public static RawModule_ProvidesRealmConfigurationFactory create(
            Provider<RealmKeysUtils> realmKeysUtilsProvider,
            Provider<GlobalRealmMigration> globalRealmMigrationProvider) {
        return new RawModule_ProvidesRealmConfigurationFactory(realmKeysUtilsProvider, globalRealmMigrationProvider);
    }

    /**
     * checkNotNullFromProvides throws a NullPointerException when the module yields null.
     * Downstream factories that build a Monarchy from this configuration can therefore rely on a
     * non-null value.
     */
    public static RealmConfiguration providesRealmConfiguration(RealmKeysUtils realmKeysUtils,
            GlobalRealmMigration globalRealmMigration) {
        return Preconditions.checkNotNullFromProvides(RawModule.providesRealmConfiguration(realmKeysUtils, globalRealmMigration));
    }
}
