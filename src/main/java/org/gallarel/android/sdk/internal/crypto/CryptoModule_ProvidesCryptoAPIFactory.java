/*
 * Supplies a CryptoApi for Dagger by passing the Retrofit from the stored provider to the static
 * CryptoModule.providesCryptoAPI. The result is null-checked on every get().
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.api.CryptoApi;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvidesCryptoAPIFactory implements Factory<CryptoApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CryptoModule_ProvidesCryptoAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CryptoApi get() {
    return providesCryptoAPI(retrofitProvider.get());
  }

  public static CryptoModule_ProvidesCryptoAPIFactory create(Provider<Retrofit> retrofitProvider) {
    return new CryptoModule_ProvidesCryptoAPIFactory(retrofitProvider);
  }

  public static CryptoApi providesCryptoAPI(Retrofit retrofit) {
    // If the module method returns null, this throws a NullPointerException instead of returning
    // null.
    return Preconditions.checkNotNullFromProvides(CryptoModule.providesCryptoAPI(retrofit));
  }
}
