/*
 * Provides MediaAPI for Dagger through the static MediaModule.providesMediaAPI entry instead of
 * the Companion object. Otherwise it mirrors the Companion-based factory: get() takes a Retrofit
 * from the provider and delegates.
 */
package org.gallarel.android.sdk.internal.session.media;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MediaModule_ProvidesMediaAPIFactory implements Factory<MediaAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public MediaModule_ProvidesMediaAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaAPI get() {
    return providesMediaAPI(retrofitProvider.get());
  }

  public static MediaModule_ProvidesMediaAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new MediaModule_ProvidesMediaAPIFactory(retrofitProvider);
  }

  public static MediaAPI providesMediaAPI(Retrofit retrofit) {
    // A null result from the module method raises an exception instead of being passed on.
    return Preconditions.checkNotNullFromProvides(MediaModule.providesMediaAPI(retrofit));
  }
}
