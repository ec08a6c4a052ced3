/*
 * Supplies a PushRulesApi built from Retrofit. get() asks retrofitProvider for a Retrofit on every
 * call and caches nothing, then hands it to the static providesPushRulesApi. That method passes
 * the PushersModule result through Preconditions.checkNotNullFromProvides, and a caller that already holds a Retrofit can call it
 * directly.
 */
package org.gallarel.android.sdk.internal.session.pushers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushersModule_ProvidesPushRulesApiFactory implements Factory<PushRulesApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PushersModule_ProvidesPushRulesApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PushRulesApi get() {
    return providesPushRulesApi(retrofitProvider.get());
  }

  public static PushersModule_ProvidesPushRulesApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PushersModule_ProvidesPushRulesApiFactory(retrofitProvider);
  }

  public static PushRulesApi providesPushRulesApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(PushersModule.providesPushRulesApi(retrofit));
  }
}
