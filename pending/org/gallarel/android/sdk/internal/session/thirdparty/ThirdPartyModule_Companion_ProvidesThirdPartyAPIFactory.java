/*
 * Yields a ThirdPartyAPI from a Retrofit held in a Provider by handing that Retrofit to
 * ThirdPartyModule.Companion.providesThirdPartyAPI.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory implements Factory<ThirdPartyAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ThirdPartyAPI get() {
    return providesThirdPartyAPI(retrofitProvider.get());
  }

  public static ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory(retrofitProvider);
  }

  public static ThirdPartyAPI providesThirdPartyAPI(Retrofit retrofit) {
    // The companion method does the actual building, and its result passes through Preconditions.checkNotNullFromProvides before it
    // is returned. This holds both for direct calls and for calls through get.
    return Preconditions.checkNotNullFromProvides(ThirdPartyModule.Companion.providesThirdPartyAPI(retrofit));
  }
}
