/*
 * Supplies an AccountDataAPI to Dagger by taking a Retrofit instance from the held provider on
 * every get call and handing it to the companion object's providesAccountDataAPI, so this factory
 * never keeps an API instance of its own.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountDataModule_Companion_ProvidesAccountDataAPIFactory implements Factory<AccountDataAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public AccountDataModule_Companion_ProvidesAccountDataAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountDataAPI get() {
    return providesAccountDataAPI(retrofitProvider.get());
  }

  public static AccountDataModule_Companion_ProvidesAccountDataAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AccountDataModule_Companion_ProvidesAccountDataAPIFactory(retrofitProvider);
  }

  public static AccountDataAPI providesAccountDataAPI(Retrofit retrofit) {
    // The companion's result passes through Preconditions.checkNotNullFromProvides before it reaches the caller.
    return Preconditions.checkNotNullFromProvides(AccountDataModule.Companion.providesAccountDataAPI(retrofit));
  }
}
