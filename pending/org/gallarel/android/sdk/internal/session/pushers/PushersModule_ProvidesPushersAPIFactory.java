/*
 * Supplies a PushersAPI from Retrofit. get() reads a Retrofit from retrofitProvider each time and
 * caches nothing, then calls the static providesPushersAPI. That method returns PushersModule's
 * result after passing it through g_2.e, and it can be called directly with a Retrofit in hand.
 */
package org.gallarel.android.sdk.internal.session.pushers;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class PushersModule_ProvidesPushersAPIFactory implements d_2<PushersAPI> {
  private final a_2<Retrofit> retrofitProvider;

  public PushersModule_ProvidesPushersAPIFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PushersAPI get() {
    return providesPushersAPI(retrofitProvider.get());
  }

  public static PushersModule_ProvidesPushersAPIFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new PushersModule_ProvidesPushersAPIFactory(retrofitProvider);
  }

  public static PushersAPI providesPushersAPI(Retrofit retrofit) {
    return g_2.e(PushersModule.providesPushersAPI(retrofit));
  }
}
