/*
 * Builds an AccountAPI from Retrofit through the top-level AccountModule.providesAccountAPI
 * method, rather than its Companion. The provider is stored at construction and read on each
 * get().
 */
package org.gallarel.android.sdk.internal.session.account;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountModule_ProvidesAccountAPIFactory implements Factory<AccountAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public AccountModule_ProvidesAccountAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountAPI get() {
    return providesAccountAPI(retrofitProvider.get());
  }

  public static AccountModule_ProvidesAccountAPIFactory create(Provider<Retrofit> retrofitProvider) {
    return new AccountModule_ProvidesAccountAPIFactory(retrofitProvider);
  }

  public static AccountAPI providesAccountAPI(Retrofit retrofit) {
    // Both get() and direct static callers pass through this single Preconditions.checkNotNull
    // wrapper.
    return Preconditions.checkNotNull(AccountModule.providesAccountAPI(retrofit));
  }
}
