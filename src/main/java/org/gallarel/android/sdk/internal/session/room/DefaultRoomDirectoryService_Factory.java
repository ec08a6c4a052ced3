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

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultRoomDirectoryService_Factory implements Factory<DefaultRoomDirectoryService> {
  private final Provider<GetPublicRoomTask> getPublicRoomTaskProvider;

  private final Provider<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider;

  private final Provider<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider;

  /**
   * Source of the alias checker, always passed last to the service constructor.
   */
  private final Provider<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider;

  public DefaultRoomDirectoryService_Factory(
      Provider<GetPublicRoomTask> getPublicRoomTaskProvider,
      Provider<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider,
      Provider<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider,
      Provider<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider) {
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
      Provider<GetPublicRoomTask> getPublicRoomTaskProvider,
      Provider<GetRoomDirectoryVisibilityTask> getRoomDirectoryVisibilityTaskProvider,
      Provider<SetRoomDirectoryVisibilityTask> setRoomDirectoryVisibilityTaskProvider,
      Provider<RoomAliasAvailabilityChecker> roomAliasAvailabilityCheckerProvider) {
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
