/*
 * Builds RealmSessionParamsStore objects for Dagger from a SessionParamsMapper and a
 * RealmConfiguration, each taken from its own provider. The constructor and create() only keep the
 * providers. Each get() resolves both again and returns a new store.
 */
package org.gallarel.android.sdk.internal.auth.db;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RealmSessionParamsStore_Factory implements Factory<RealmSessionParamsStore> {
  private final Provider<SessionParamsMapper> mapperProvider;

  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public RealmSessionParamsStore_Factory(Provider<SessionParamsMapper> mapperProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.mapperProvider = mapperProvider;
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public RealmSessionParamsStore get() {
    // The mapper is resolved before the configuration because arguments are evaluated left to
    // right. An exception from either provider means no store is constructed.
    return newInstance(mapperProvider.get(), realmConfigurationProvider.get());
  }

  public static RealmSessionParamsStore_Factory create(Provider<SessionParamsMapper> mapperProvider,
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new RealmSessionParamsStore_Factory(mapperProvider, realmConfigurationProvider);
  }

  /**
   * Static entry point that builds a store directly from values the caller already holds.
   */
  public static RealmSessionParamsStore newInstance(SessionParamsMapper mapper,
      RealmConfiguration realmConfiguration) {
    return new RealmSessionParamsStore(mapper, realmConfiguration);
  }
}
