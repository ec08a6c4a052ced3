/*
 * Supplies a DirectoryAPI by passing the Retrofit instance taken from its provider to
 * RoomModule.Companion.providesDirectoryAPI. The result goes through Preconditions.checkNotNull
 * before it is returned.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.session.directory.DirectoryAPI;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_Companion_ProvidesDirectoryAPIFactory implements Factory<DirectoryAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public RoomModule_Companion_ProvidesDirectoryAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static RoomModule_Companion_ProvidesDirectoryAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new RoomModule_Companion_ProvidesDirectoryAPIFactory(retrofitProvider);
  }

  /**
   * Can be called directly with a Retrofit already at hand, skipping the provider. No caching
   * happens here, so each call goes through RoomModule again.
   */
  public static DirectoryAPI providesDirectoryAPI(Retrofit retrofit) {
    return Preconditions.checkNotNull(RoomModule.Companion.providesDirectoryAPI(retrofit));
  }

  @Override
  public DirectoryAPI get() {
    // The Retrofit provider is read on every get(), so a new provider value is picked up on the
    // next call.
    return providesDirectoryAPI(retrofitProvider.get());
  }
}
