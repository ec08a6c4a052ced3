/*
 * Builds a UserDataSource from two Provider sources set at construction, a Monarchy and a
 * RealmSessionProvider. get reads each source once and passes the values to newInstance, Monarchy
 * first. newInstance forwards them unchanged to the UserDataSource constructor.
 */
package org.gallarel.android.sdk.internal.session.user;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.internal.database.RealmSessionProvider;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserDataSource_Factory implements Factory<UserDataSource> {
  private final Provider<Monarchy> monarchyProvider;

  private final Provider<RealmSessionProvider> realmSessionProvider;

  public UserDataSource_Factory(Provider<Monarchy> monarchyProvider,
      Provider<RealmSessionProvider> realmSessionProvider) {
    this.monarchyProvider = monarchyProvider;
    this.realmSessionProvider = realmSessionProvider;
  }

  @Override
  public UserDataSource get() {
    // Each call yields a new UserDataSource, since nothing here caches it.
    return newInstance(monarchyProvider.get(), realmSessionProvider.get());
  }

  public static UserDataSource_Factory create(Provider<Monarchy> monarchyProvider,
      Provider<RealmSessionProvider> realmSessionProvider) {
    return new UserDataSource_Factory(monarchyProvider, realmSessionProvider);
  }

  public static UserDataSource newInstance(Monarchy monarchy, RealmSessionProvider realmSessionProvider) {
    return new UserDataSource(monarchy, realmSessionProvider);
  }
}
