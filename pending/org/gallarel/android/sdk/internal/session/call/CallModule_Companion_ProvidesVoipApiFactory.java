/*
 * Supplies a VoipApi from Retrofit by delegating to CallModule.Companion.providesVoipApi. The
 * Retrofit provider is read on each get(), and nothing is cached.
 */
package org.gallarel.android.sdk.internal.session.call;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CallModule_Companion_ProvidesVoipApiFactory implements Factory<VoipApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CallModule_Companion_ProvidesVoipApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public VoipApi get() {
    return providesVoipApi(retrofitProvider.get());
  }

  public static CallModule_Companion_ProvidesVoipApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CallModule_Companion_ProvidesVoipApiFactory(retrofitProvider);
  }

  public static VoipApi providesVoipApi(Retrofit retrofit) {
    // Shared by get() and static callers, this routes the module's result through
    // Preconditions.checkNotNull.
    return Preconditions.checkNotNull(CallModule.Companion.providesVoipApi(retrofit));
  }
}
