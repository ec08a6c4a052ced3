/*
 * Provides MediaAPI for Dagger by delegating to MediaModule.Companion.providesMediaAPI, using a
 * Retrofit instance taken from the injected provider on each get().
 */
package org.gallarel.android.sdk.internal.session.media;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MediaModule_Companion_ProvidesMediaAPIFactory implements Factory<MediaAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public MediaModule_Companion_ProvidesMediaAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaAPI get() {
    return providesMediaAPI(retrofitProvider.get());
  }

  public static MediaModule_Companion_ProvidesMediaAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MediaModule_Companion_ProvidesMediaAPIFactory(retrofitProvider);
  }

  public static MediaAPI providesMediaAPI(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so callers of get() never
    // receive a null MediaAPI.
    return Preconditions.checkNotNullFromProvides(MediaModule.Companion.providesMediaAPI(retrofit));
  }
}
