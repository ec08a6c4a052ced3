/*
 * Provides a UserAccountDataDataSource for Dagger, built from Monarchy, a RealmSessionProvider and
 * an AccountDataMapper. The constructor and create only store the three providers. They are
 * resolved when get runs, which passes them in that order to newInstance and on to the data source
 * constructor, so each call gives a new data source.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.internal.database.RealmSessionProvider;
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserAccountDataDataSource_Factory implements Factory<UserAccountDataDataSource> {
  private final Provider<Monarchy> monarchyProvider;

  /**
   * Named without the usual Provider suffix, but it holds a Provider of RealmSessionProvider, so
   * get calls it once to obtain the RealmSessionProvider itself.
   */
  private final Provider<RealmSessionProvider> realmSessionProvider;

  private final Provider<AccountDataMapper> accountDataMapperProvider;

  public UserAccountDataDataSource_Factory(Provider<Monarchy> monarchyProvider,
      Provider<RealmSessionProvider> realmSessionProvider,
      Provider<AccountDataMapper> accountDataMapperProvider) {
    this.monarchyProvider = monarchyProvider;
    this.realmSessionProvider = realmSessionProvider;
    this.accountDataMapperProvider = accountDataMapperProvider;
  }

  @Override
  public UserAccountDataDataSource get() {
    return newInstance(monarchyProvider.get(), realmSessionProvider.get(), accountDataMapperProvider.get());
  }

  public static UserAccountDataDataSource_Factory create(Provider<Monarchy> monarchyProvider,
      Provider<RealmSessionProvider> realmSessionProvider,
      Provider<AccountDataMapper> accountDataMapperProvider) {
    return new UserAccountDataDataSource_Factory(monarchyProvider, realmSessionProvider, accountDataMapperProvider);
  }

  public static UserAccountDataDataSource newInstance(Monarchy monarchy,
      RealmSessionProvider realmSessionProvider, AccountDataMapper accountDataMapper) {
    return new UserAccountDataDataSource(monarchy, realmSessionProvider, accountDataMapper);
  }
}
