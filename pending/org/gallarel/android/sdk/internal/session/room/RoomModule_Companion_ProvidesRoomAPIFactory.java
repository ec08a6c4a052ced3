/*
 * Supplies a RoomAPI by handing the Retrofit instance from its provider to
 * RoomModule.Companion.providesRoomAPI. The result is checked with Preconditions.checkNotNull
 * before it is returned.
 */
package org.gallarel.android.sdk.internal.session.room;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_Companion_ProvidesRoomAPIFactory implements Factory<RoomAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public RoomModule_Companion_ProvidesRoomAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static RoomModule_Companion_ProvidesRoomAPIFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new RoomModule_Companion_ProvidesRoomAPIFactory(retrofitProvider);
  }

  /**
   * Static entry for callers that already hold a Retrofit. It delegates on each call and caches
   * nothing.
   */
  public static RoomAPI providesRoomAPI(Retrofit retrofit) {
    return Preconditions.checkNotNull(RoomModule.Companion.providesRoomAPI(retrofit));
  }

  @Override
  public RoomAPI get() {
    return providesRoomAPI(retrofitProvider.get());
  }
}
