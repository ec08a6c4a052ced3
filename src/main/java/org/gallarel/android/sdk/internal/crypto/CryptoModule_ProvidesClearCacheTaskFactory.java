/*
 * Supplies a ClearCacheTask for Dagger by calling the static CryptoModule.providesClearCacheTask
 * with the RealmConfiguration from the stored provider. Each get() resolves the configuration and
 * calls the module method again.
 */
package org.gallarel.android.sdk.internal.crypto;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.session.cache.ClearCacheTask;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvidesClearCacheTaskFactory implements Factory<ClearCacheTask> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public CryptoModule_ProvidesClearCacheTaskFactory(Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public ClearCacheTask get() {
    return providesClearCacheTask(realmConfigurationProvider.get());
  }

  public static CryptoModule_ProvidesClearCacheTaskFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new CryptoModule_ProvidesClearCacheTaskFactory(realmConfigurationProvider);
  }

  public static ClearCacheTask providesClearCacheTask(RealmConfiguration realmConfiguration) {
    // checkNotNullFromProvides turns a null result into a NullPointerException, so a missing task
    // fails during injection rather than at first use.
    return Preconditions.checkNotNullFromProvides(CryptoModule.providesClearCacheTask(realmConfiguration));
  }
}
