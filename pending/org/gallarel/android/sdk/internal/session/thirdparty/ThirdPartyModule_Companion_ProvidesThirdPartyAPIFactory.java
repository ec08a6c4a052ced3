/*
 * Yields a ThirdPartyAPI from a Retrofit held in an a_2 by handing that Retrofit to
 * ThirdPartyModule.Companion.providesThirdPartyAPI.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory implements d_2<ThirdPartyAPI> {
  private final a_2<Retrofit> retrofitProvider;

  public ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ThirdPartyAPI get() {
    return providesThirdPartyAPI(retrofitProvider.get());
  }

  public static ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new ThirdPartyModule_Companion_ProvidesThirdPartyAPIFactory(retrofitProvider);
  }

  public static ThirdPartyAPI providesThirdPartyAPI(Retrofit retrofit) {
    // The companion method does the actual building, and its result passes through g_2.e before it
    // is returned. This holds both for direct calls and for calls through get.
    return g_2.e(ThirdPartyModule.Companion.providesThirdPartyAPI(retrofit));
  }
}
