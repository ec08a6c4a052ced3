/*
 * Produces DefaultRoomDirectoryService from three room directory tasks (public room lookup, get
 * and set directory visibility) and an alias availability checker. Only the four providers are
 * stored, and every get() draws one value from each and passes them to newInstance, which
 * constructs the service. The fixed order is public room task, get visibility, set visibility,
 * alias checker, repeated across fields, constructor, create, get and newInstance. Any change to
 * the service constructor has to be mirrored in each of these.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.session.room.alias.RoomAliasAvailabilityChecker;
import org.gallarel.android.sdk.internal.session.room.directory.GetPublicRoomTask;
import org.gallarel.android.sdk.internal.session.room.directory.GetRoomDirectoryVisibilityTask;
import org.gallarel.android.sdk.internal.session.room.directory.SetRoomDirectoryVisibilityTask;

import xg.a_2;

import zf.d_2;

public final class DefaultRoomDirectoryService_Factory implements d_2<DefaultRoomDirectoryService> {
  private final a_2<GetPublicRoomTask> getPublicRoomTaskProvider;

  private final a_2<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider;

  private final a_2<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider;

  /**
   * Source of the alias checker, always passed last to the service constructor.
   */
  private final a_2<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider;

  public DefaultRoomDirectoryService_Factory(
      a_2<GetPublicRoomTask> getPublicRoomTaskProvider,
      a_2<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider,
      a_2<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider,
      a_2<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider) {
    this.getPublicRoomTaskProvider = getPublicRoomTaskProvider;
    this.getRoomDirectoryVisibilityTaskProvider = getRoomDirectoryVisibilityTaskProvider;
    this.setRoomDirectoryVisibilityTaskProvider = setRoomDirectoryVisibilityTaskProvider;
    this.roomAliasAvailabilityCheckerProvider = roomAliasAvailabilityCheckerProvider;
  }

  @Override
  public DefaultRoomDirectoryService get() {
    // No instance is cached here, so whether two calls share tasks depends entirely on what the
    // four providers return.
    return newInstance(getPublicRoomTaskProvider.get(), getRoomDirectoryVisibilityTaskProvider.get(), setRoomDirectoryVisibilityTaskProvider.get(), roomAliasAvailabilityCheckerProvider.get());
  }

  public static DefaultRoomDirectoryService_Factory create(
      a_2<GetPublicRoomTask> getPublicRoomTaskProvider,
      a_2<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider,
      a_2<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider,
      a_2<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider) {
    return new DefaultRoomDirectoryService_Factory(getPublicRoomTaskProvider, getRoomDirectoryVisibilityTaskProvider, setRoomDirectoryVisibilityTaskProvider, roomAliasAvailabilityCheckerProvider);
  }

  /**
   * Lets a caller that already owns the four dependencies build the service without any providers.
   */
  public static DefaultRoomDirectoryService newInstance(GetPublicRoomTask getPublicRoomTask,
      GetRoomDirectoryVisibilityTask getRoomDirectoryVisibilityTask,
      SetRoomDirectoryVisibilityTask setRoomDirectoryVisibilityTask,
      RoomAliasAvailabilityChecker roomAliasAvailabilityChecker) {
    return new DefaultRoomDirectoryService(getPublicRoomTask, getRoomDirectoryVisibilityTask, setRoomDirectoryVisibilityTask, roomAliasAvailabilityChecker);
  }
}
