/*
 * Supplies a CryptoApi for Dagger by passing the Retrofit from the stored provider to
 * CryptoModule.Companion.providesCryptoAPI. Each get() repeats both steps and null-checks the
 * result.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.api.CryptoApi;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_Companion_ProvidesCryptoAPIFactory implements Factory<CryptoApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CryptoModule_Companion_ProvidesCryptoAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CryptoApi get() {
    return providesCryptoAPI(retrofitProvider.get());
  }

  public static CryptoModule_Companion_ProvidesCryptoAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CryptoModule_Companion_ProvidesCryptoAPIFactory(retrofitProvider);
  }

  public static CryptoApi providesCryptoAPI(Retrofit retrofit) {
    // If the module method yields null, this throws a NullPointerException at this point instead
    // of injecting null into a dependent class.
    return Preconditions.checkNotNullFromProvides(CryptoModule.Companion.providesCryptoAPI(retrofit));
  }
}
