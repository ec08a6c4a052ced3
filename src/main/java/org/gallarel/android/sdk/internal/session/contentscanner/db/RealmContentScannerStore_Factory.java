/*
 * Builds a RealmContentScannerStore from a RealmConfiguration and a Clock, each held as a provider
 * until it is needed. Every get call reads both providers and constructs a new store, so the store
 * is not cached here.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.db;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.util.time.Clock;

import dagger.internal.Factory;

public final class RealmContentScannerStore_Factory implements Factory<RealmContentScannerStore> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  private final Provider<Clock> clockProvider;

  public RealmContentScannerStore_Factory(Provider<RealmConfiguration> realmConfigurationProvider,
      Provider<Clock> clockProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public RealmContentScannerStore get() {
    // The configuration is read before the clock; if realmConfigurationProvider throws,
    // clockProvider is never queried.
    return newInstance(realmConfigurationProvider.get(), clockProvider.get());
  }

  public static RealmContentScannerStore_Factory create(
      Provider<RealmConfiguration> realmConfigurationProvider, Provider<Clock> clockProvider) {
    return new RealmContentScannerStore_Factory(realmConfigurationProvider, clockProvider);
  }

  /**
   * Static path for callers that already have both values; it returns a new store each time it is
   * called.
   */
  public static RealmContentScannerStore newInstance(RealmConfiguration realmConfiguration, Clock clock) {
    return new RealmContentScannerStore(realmConfiguration, clock);
  }
}
