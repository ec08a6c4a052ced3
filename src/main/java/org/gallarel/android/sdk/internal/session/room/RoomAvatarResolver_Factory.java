/*
 * Creates RoomAvatarResolver instances from a Provider of the user id string, passing the value
 * through newInstance to the constructor.
 */
package org.gallarel.android.sdk.internal.session.room;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RoomAvatarResolver_Factory implements Factory<RoomAvatarResolver> {
  private final Provider<String> userIdProvider;

  public RoomAvatarResolver_Factory(Provider<String> userIdProvider) {
    this.userIdProvider = userIdProvider;
  }

  public static RoomAvatarResolver_Factory create(Provider<String> userIdProvider) {
    return new RoomAvatarResolver_Factory(userIdProvider);
  }

  public static RoomAvatarResolver newInstance(String userId) {
    return new RoomAvatarResolver(userId);
  }

  @Override
  public RoomAvatarResolver get() {
    // Reads the provider again on every call and returns a new resolver each time, because nothing
    // is cached in this factory.
    return newInstance(userIdProvider.get());
  }
}
