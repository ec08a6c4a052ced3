/*
 * Builds a UserDataSource from two a_2 sources set at construction, an mf.d_2 and a
 * RealmSessionProvider. get reads each source once and passes the values to newInstance, mf.d_2
 * first. newInstance forwards them unchanged to the UserDataSource constructor.
 */
package org.gallarel.android.sdk.internal.session.user;

import org.gallarel.android.sdk.internal.database.RealmSessionProvider;

import xg.a_2;

import zf.d_2;

public final class UserDataSource_Factory implements d_2<UserDataSource> {
  private final a_2<mf.d_2> monarchyProvider;

  private final a_2<RealmSessionProvider> realmSessionProvider;

  public UserDataSource_Factory(a_2<mf.d_2> monarchyProvider,
      a_2<RealmSessionProvider> realmSessionProvider) {
    this.monarchyProvider = monarchyProvider;
    this.realmSessionProvider = realmSessionProvider;
  }

  @Override
  public UserDataSource get() {
    // Each call yields a new UserDataSource, since nothing here caches it.
    return newInstance(monarchyProvider.get(), realmSessionProvider.get());
  }

  public static UserDataSource_Factory create(a_2<mf.d_2> monarchyProvider,
      a_2<RealmSessionProvider> realmSessionProvider) {
    return new UserDataSource_Factory(monarchyProvider, realmSessionProvider);
  }

  public static UserDataSource newInstance(mf.d_2 monarchy, RealmSessionProvider realmSessionProvider) {
    return new UserDataSource(monarchy, realmSessionProvider);
  }
}
