/*
 * Provides OpenIdAPI for Dagger through the static OpenIdModule.providesOpenIdAPI entry instead of
 * the Companion object. The flow is the same as in the Companion-based factory: a Retrofit comes
 * in from the provider and a checked API goes out.
 */
package org.gallarel.android.sdk.internal.session.openid;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OpenIdModule_ProvidesOpenIdAPIFactory implements Factory<OpenIdAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public OpenIdModule_ProvidesOpenIdAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OpenIdAPI get() {
    return providesOpenIdAPI(retrofitProvider.get());
  }

  public static OpenIdModule_ProvidesOpenIdAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new OpenIdModule_ProvidesOpenIdAPIFactory(retrofitProvider);
  }

  public static OpenIdAPI providesOpenIdAPI(Retrofit retrofit) {
    // A null result from the module method raises an exception rather than being returned.
    return Preconditions.checkNotNullFromProvides(OpenIdModule.providesOpenIdAPI(retrofit));
  }
}
