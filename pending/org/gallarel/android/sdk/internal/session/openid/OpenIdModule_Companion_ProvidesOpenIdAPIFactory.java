/*
 * Provides OpenIdAPI for Dagger by taking a Retrofit from the injected provider on each get() and
 * passing it to OpenIdModule.Companion.providesOpenIdAPI.
 */
package org.gallarel.android.sdk.internal.session.openid;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenIdModule_Companion_ProvidesOpenIdAPIFactory implements Factory<OpenIdAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public OpenIdModule_Companion_ProvidesOpenIdAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OpenIdAPI get() {
    return providesOpenIdAPI(retrofitProvider.get());
  }

  public static OpenIdModule_Companion_ProvidesOpenIdAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new OpenIdModule_Companion_ProvidesOpenIdAPIFactory(retrofitProvider);
  }

  public static OpenIdAPI providesOpenIdAPI(Retrofit retrofit) {
    // checkNotNullFromProvides throws when the module method returns null, so get() never hands
    // out a null OpenIdAPI.
    return Preconditions.checkNotNullFromProvides(OpenIdModule.Companion.providesOpenIdAPI(retrofit));
  }
}
