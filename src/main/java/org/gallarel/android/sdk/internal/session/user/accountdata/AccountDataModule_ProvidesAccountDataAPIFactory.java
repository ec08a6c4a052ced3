/*
 * Supplies an AccountDataAPI to Dagger the same way as the companion variant, but calls the static
 * providesAccountDataAPI on AccountDataModule itself; each get call asks the Retrofit provider
 * again and builds a new result.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountDataModule_ProvidesAccountDataAPIFactory implements Factory<AccountDataAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public AccountDataModule_ProvidesAccountDataAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountDataAPI get() {
    return providesAccountDataAPI(retrofitProvider.get());
  }

  public static AccountDataModule_ProvidesAccountDataAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AccountDataModule_ProvidesAccountDataAPIFactory(retrofitProvider);
  }

  public static AccountDataAPI providesAccountDataAPI(Retrofit retrofit) {
    // The module's result passes through Preconditions.checkNotNullFromProvides before it is returned.
    return Preconditions.checkNotNullFromProvides(AccountDataModule.providesAccountDataAPI(retrofit));
  }
}
