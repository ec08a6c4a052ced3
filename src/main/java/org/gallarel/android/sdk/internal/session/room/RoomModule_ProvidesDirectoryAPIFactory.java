/*
 * Supplies a DirectoryAPI by passing the Retrofit taken from its provider to the static
 * RoomModule.providesDirectoryAPI. The result is checked with Preconditions.checkNotNull before it
 * is returned.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.session.directory.DirectoryAPI;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvidesDirectoryAPIFactory implements Factory<DirectoryAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public RoomModule_ProvidesDirectoryAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static RoomModule_ProvidesDirectoryAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new RoomModule_ProvidesDirectoryAPIFactory(retrofitProvider);
  }

  /**
   * Usable directly with a Retrofit already at hand. Each call delegates again, with no caching in
   * this class.
   */
  public static DirectoryAPI providesDirectoryAPI(Retrofit retrofit) {
    return Preconditions.checkNotNull(RoomModule.providesDirectoryAPI(retrofit));
  }

  @Override
  public DirectoryAPI get() {
    // The provider is read on every get() instead of once at construction.
    return providesDirectoryAPI(retrofitProvider.get());
  }
}
