/*
 * Yields a ThirdPartyAPI from Retrofit in the same way as the companion variant, except that it
 * calls the static ThirdPartyModule.providesThirdPartyAPI.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class ThirdPartyModule_ProvidesThirdPartyAPIFactory implements d_2<ThirdPartyAPI> {
  private final a_2<Retrofit> retrofitProvider;

  public ThirdPartyModule_ProvidesThirdPartyAPIFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ThirdPartyAPI get() {
    // The Retrofit is read again on each call and handed to the static method below, so get and
    // direct calls share one code path.
    return providesThirdPartyAPI(retrofitProvider.get());
  }

  public static ThirdPartyModule_ProvidesThirdPartyAPIFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new ThirdPartyModule_ProvidesThirdPartyAPIFactory(retrofitProvider);
  }

  public static ThirdPartyAPI providesThirdPartyAPI(Retrofit retrofit) {
    return g_2.e(ThirdPartyModule.providesThirdPartyAPI(retrofit));
  }
}
