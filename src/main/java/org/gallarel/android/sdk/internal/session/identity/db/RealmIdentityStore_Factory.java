/*
 * Creates a RealmIdentityStore from a RealmConfiguration read from one injected source. get reads
 * that source and passes the value to newInstance, which constructs the store; newInstance can
 * also be called with any configuration directly.
 */
package org.gallarel.android.sdk.internal.session.identity.db;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RealmIdentityStore_Factory implements Factory<RealmIdentityStore> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public RealmIdentityStore_Factory(Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public RealmIdentityStore get() {
    // Each call builds a new store.
    return newInstance(realmConfigurationProvider.get());
  }

  public static RealmIdentityStore_Factory create(Provider<RealmConfiguration> realmConfigurationProvider) {
    return new RealmIdentityStore_Factory(realmConfigurationProvider);
  }

  public static RealmIdentityStore newInstance(RealmConfiguration realmConfiguration) {
    return new RealmIdentityStore(realmConfiguration);
  }
}
