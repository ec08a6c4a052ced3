/*
 * Builds RealmPendingSessionStore objects for Dagger by combining a PendingSessionMapper and a
 * RealmConfiguration, each fetched from its own provider. create() only stores the providers.
 * Nothing is resolved until get() runs, and every get() call constructs a new store.
 */
package org.gallarel.android.sdk.internal.auth.db;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RealmPendingSessionStore_Factory implements Factory<RealmPendingSessionStore> {
  private final Provider<PendingSessionMapper> mapperProvider;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public RealmPendingSessionStore_Factory(Provider<PendingSessionMapper> mapperProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.mapperProvider = mapperProvider;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public RealmPendingSessionStore get() {
    // Java evaluates arguments left to right, so the mapper provider is asked before the
    // configuration provider. If either throws, the call stops before any store exists.
    return newInstance(mapperProvider.get(), realmConfigurationProvider.get());
  }

  public static RealmPendingSessionStore_Factory create(Provider<PendingSessionMapper> mapperProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new RealmPendingSessionStore_Factory(mapperProvider, realmConfigurationProvider);
  }

  /**
   * Builds a store from already-resolved dependencies and skips the providers entirely.
   */
  public static RealmPendingSessionStore newInstance(PendingSessionMapper mapper,
      RealmConfiguration realmConfiguration) {
    return new RealmPendingSessionStore(mapper, realmConfiguration);
  }
}
