/*
 * Yields a ThirdPartyAPI from Retrofit in the same way as the companion variant, except that it
 * calls the static ThirdPartyModule.providesThirdPartyAPI.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThirdPartyModule_ProvidesThirdPartyAPIFactory implements Factory<ThirdPartyAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public ThirdPartyModule_ProvidesThirdPartyAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ThirdPartyAPI get() {
    // The Retrofit is read again on each call and handed to the static method below, so get and
    // direct calls share one code path.
    return providesThirdPartyAPI(retrofitProvider.get());
  }

  public static ThirdPartyModule_ProvidesThirdPartyAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ThirdPartyModule_ProvidesThirdPartyAPIFactory(retrofitProvider);
  }

  public static ThirdPartyAPI providesThirdPartyAPI(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(ThirdPartyModule.providesThirdPartyAPI(retrofit));
  }
}
