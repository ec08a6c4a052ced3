/*
 * Creates a DirectChatsHelper for Dagger from a Realm database configuration, taking it from the
 * provider on each get call and passing it to newInstance, which calls the helper constructor
 * directly.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import io.realm.RealmConfiguration;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DirectChatsHelper_Factory implements Factory<DirectChatsHelper> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public DirectChatsHelper_Factory(Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public DirectChatsHelper get() {
    return newInstance(realmConfigurationProvider.get());
  }

  public static DirectChatsHelper_Factory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new DirectChatsHelper_Factory(realmConfigurationProvider);
  }

  /**
   * Builds the helper from a configuration the caller supplies, with no container involved.
   */
  public static DirectChatsHelper newInstance(RealmConfiguration realmConfiguration) {
    return new DirectChatsHelper(realmConfiguration);
  }
}
