/*
 * Builds a RealmClearCacheTask directly from a RealmConfiguration. It does not go through
 * CacheModule; get() reads the configuration provider on each call and forwards it to the
 * constructor.
 */
package org.gallarel.android.sdk.internal.session.cache;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RealmClearCacheTask_Factory implements Factory<RealmClearCacheTask> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public RealmClearCacheTask_Factory(Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public RealmClearCacheTask get() {
    return newInstance(realmConfigurationProvider.get());
  }

  public static RealmClearCacheTask_Factory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new RealmClearCacheTask_Factory(realmConfigurationProvider);
  }

  public static RealmClearCacheTask newInstance(RealmConfiguration realmConfiguration) {
    // Plain constructor call, with no null check wrapping the result.
    return new RealmClearCacheTask(realmConfiguration);
  }
}
