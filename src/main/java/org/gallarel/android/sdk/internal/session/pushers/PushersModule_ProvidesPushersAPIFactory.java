/*
 * Supplies a PushersAPI from Retrofit. get() reads a Retrofit from retrofitProvider each time and
 * caches nothing, then calls the static providesPushersAPI. That method returns PushersModule's
 * result after passing it through Preconditions.checkNotNullFromProvides, and it can be called directly with a Retrofit in hand.
 */
package org.gallarel.android.sdk.internal.session.pushers;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PushersModule_ProvidesPushersAPIFactory implements Factory<PushersAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public PushersModule_ProvidesPushersAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PushersAPI get() {
    return providesPushersAPI(retrofitProvider.get());
  }

  public static PushersModule_ProvidesPushersAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PushersModule_ProvidesPushersAPIFactory(retrofitProvider);
  }

  public static PushersAPI providesPushersAPI(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(PushersModule.providesPushersAPI(retrofit));
  }
}
