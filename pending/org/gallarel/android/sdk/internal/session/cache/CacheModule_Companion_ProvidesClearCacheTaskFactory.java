/*
 * Supplies a ClearCacheTask built from a RealmConfiguration by delegating to
 * CacheModule.Companion.providesClearCacheTask. The Realm configuration provider is kept from
 * construction and read again on every get().
 */
package org.gallarel.android.sdk.internal.session.cache;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_Companion_ProvidesClearCacheTaskFactory implements Factory<ClearCacheTask> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public CacheModule_Companion_ProvidesClearCacheTaskFactory(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public ClearCacheTask get() {
    return providesClearCacheTask(realmConfigurationProvider.get());
  }

  public static CacheModule_Companion_ProvidesClearCacheTaskFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new CacheModule_Companion_ProvidesClearCacheTaskFactory(realmConfigurationProvider);
  }

  public static ClearCacheTask providesClearCacheTask(RealmConfiguration realmConfiguration) {
    // The module result goes through Preconditions.checkNotNull, and this wrapper is the common
    // path for both get() and static callers.
    return Preconditions.checkNotNull(CacheModule.Companion.providesClearCacheTask(realmConfiguration));
  }
}
