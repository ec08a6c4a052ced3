/*
 * Supplies a ClearCacheTask for Dagger by delegating to providesClearCacheTask on
 * CryptoModule.Companion and feeding it the RealmConfiguration from the stored provider. Every
 * get() resolves the configuration again and calls the module method anew.
 */
package org.gallarel.android.sdk.internal.crypto;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.session.cache.ClearCacheTask;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_Companion_ProvidesClearCacheTaskFactory implements Factory<ClearCacheTask> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public CryptoModule_Companion_ProvidesClearCacheTaskFactory(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public ClearCacheTask get() {
    return providesClearCacheTask(realmConfigurationProvider.get());
  }

  public static CryptoModule_Companion_ProvidesClearCacheTaskFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new CryptoModule_Companion_ProvidesClearCacheTaskFactory(realmConfigurationProvider);
  }

  public static ClearCacheTask providesClearCacheTask(RealmConfiguration realmConfiguration) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null. A
    // missing task therefore fails here, at injection time, instead of at its first use.
    return Preconditions.checkNotNullFromProvides(CryptoModule.Companion.providesClearCacheTask(realmConfiguration));
  }
}
