/*
 * Builds a VoipApi from Retrofit through the top-level CallModule.providesVoipApi, not the
 * Companion method. Each get() re-reads the Retrofit provider.
 */
package org.gallarel.android.sdk.internal.session.call;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallModule_ProvidesVoipApiFactory implements Factory<VoipApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CallModule_ProvidesVoipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoipApi get() {
    return providesVoipApi(retrofitProvider.get());
  }

  public static CallModule_ProvidesVoipApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new CallModule_ProvidesVoipApiFactory(retrofitProvider);
  }

  public static VoipApi providesVoipApi(Retrofit retrofit) {
    // Single null-check wrapper used by both the instance and static paths.
    return Preconditions.checkNotNull(CallModule.providesVoipApi(retrofit));
  }
}
