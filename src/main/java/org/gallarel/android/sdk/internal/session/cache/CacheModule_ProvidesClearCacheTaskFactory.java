/*
 * Builds a ClearCacheTask from a RealmConfiguration via the top-level
 * CacheModule.providesClearCacheTask, as opposed to the Companion variant. Each get() reads the
 * configuration provider afresh.
 */
package org.gallarel.android.sdk.internal.session.cache;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheModule_ProvidesClearCacheTaskFactory implements Factory<ClearCacheTask> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public CacheModule_ProvidesClearCacheTaskFactory(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public ClearCacheTask get() {
    return providesClearCacheTask(realmConfigurationProvider.get());
  }

  public static CacheModule_ProvidesClearCacheTaskFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new CacheModule_ProvidesClearCacheTaskFactory(realmConfigurationProvider);
  }

  public static ClearCacheTask providesClearCacheTask(RealmConfiguration realmConfiguration) {
    // The Preconditions.checkNotNull step applies equally to get() and to callers using this
    // static method.
    return Preconditions.checkNotNull(CacheModule.providesClearCacheTask(realmConfiguration));
  }
}
