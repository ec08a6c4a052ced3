/*
 * Supplies a PushRulesApi built from Retrofit. get() asks retrofitProvider for a Retrofit on every
 * call and caches nothing, then hands it to the static providesPushRulesApi. That method passes
 * the PushersModule result through g_2.e, and a caller that already holds a Retrofit can call it
 * directly.
 */
package org.gallarel.android.sdk.internal.session.pushers;

import retrofit2.Retrofit;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class PushersModule_ProvidesPushRulesApiFactory implements d_2<PushRulesApi> {
  private final a_2<Retrofit> retrofitProvider;

  public PushersModule_ProvidesPushRulesApiFactory(a_2<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PushRulesApi get() {
    return providesPushRulesApi(retrofitProvider.get());
  }

  public static PushersModule_ProvidesPushRulesApiFactory create(
      a_2<Retrofit> retrofitProvider) {
    return new PushersModule_ProvidesPushRulesApiFactory(retrofitProvider);
  }

  public static PushRulesApi providesPushRulesApi(Retrofit retrofit) {
    return g_2.e(PushersModule.providesPushRulesApi(retrofit));
  }
}
