/*
 * Builds AccountDataMapper objects, each given the Moshi returned by moshiProvider when get() is
 * called.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountDataMapper_Factory implements Factory<AccountDataMapper> {
  private final Provider<Moshi> moshiProvider;

  public AccountDataMapper_Factory(Provider<Moshi> moshiProvider) {
    this.moshiProvider = moshiProvider;
  }

  @Override
  public AccountDataMapper get() {
    return newInstance(moshiProvider.get());
  }

  public static AccountDataMapper_Factory create(Provider<Moshi> moshiProvider) {
    return new AccountDataMapper_Factory(moshiProvider);
  }

  /**
   * Static path taking a Moshi directly; get() delegates here after resolving the provider.
   */
  public static AccountDataMapper newInstance(Moshi moshi) {
    return new AccountDataMapper(moshi);
  }
}
