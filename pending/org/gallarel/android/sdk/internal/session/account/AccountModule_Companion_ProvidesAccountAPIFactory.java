/*
 * Supplies an AccountAPI by handing a Retrofit instance to
 * AccountModule.Companion.providesAccountAPI. The Retrofit provider is stored once, and get()
 * queries it again on every call, so nothing is cached here.
 */
package org.gallarel.android.sdk.internal.session.account;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountModule_Companion_ProvidesAccountAPIFactory implements Factory<AccountAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public AccountModule_Companion_ProvidesAccountAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountAPI get() {
    return providesAccountAPI(retrofitProvider.get());
  }

  public static AccountModule_Companion_ProvidesAccountAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AccountModule_Companion_ProvidesAccountAPIFactory(retrofitProvider);
  }

  public static AccountAPI providesAccountAPI(Retrofit retrofit) {
    // The static method and get() share this one path, so the Preconditions.checkNotNull step
    // covers both routes.
    return Preconditions.checkNotNull(AccountModule.Companion.providesAccountAPI(retrofit));
  }
}
