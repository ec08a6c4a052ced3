/*
 * Supplies a RoomAPI by handing the Retrofit from its provider to the static
 * RoomModule.providesRoomAPI. The result is checked with Preconditions.checkNotNull before it is
 * returned.
 */
package org.gallarel.android.sdk.internal.session.room;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RoomModule_ProvidesRoomAPIFactory implements Factory<RoomAPI> {
  private final Provider<Retrofit> retrofitProvider;

  public RoomModule_ProvidesRoomAPIFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  public static RoomModule_ProvidesRoomAPIFactory create(Provider<Retrofit> retrofitProvider) {
    return new RoomModule_ProvidesRoomAPIFactory(retrofitProvider);
  }

  /**
   * Static entry for callers that already hold a Retrofit. It delegates on each call and keeps
   * nothing.
   */
  public static RoomAPI providesRoomAPI(Retrofit retrofit) {
    return Preconditions.checkNotNull(RoomModule.providesRoomAPI(retrofit));
  }

  @Override
  public RoomAPI get() {
    // The Retrofit provider is read afresh for each RoomAPI requested.
    return providesRoomAPI(retrofitProvider.get());
  }
}
