/*
 * Produces LocalRoomSummaryMapper objects that wrap a RoomSummaryMapper fetched from
 * roomSummaryMapperProvider each time get() runs.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalRoomSummaryMapper_Factory implements Factory<LocalRoomSummaryMapper> {
  private final Provider<RoomSummaryMapper> roomSummaryMapperProvider;

  public LocalRoomSummaryMapper_Factory(Provider<RoomSummaryMapper> roomSummaryMapperProvider) {
    this.roomSummaryMapperProvider = roomSummaryMapperProvider;
  }

  @Override
  public LocalRoomSummaryMapper get() {
    // Resolving here rather than in create() means the RoomSummaryMapper and its own dependencies
    // are obtained only when a LocalRoomSummaryMapper is actually requested.
    return newInstance(roomSummaryMapperProvider.get());
  }

  public static LocalRoomSummaryMapper_Factory create(
      Provider<RoomSummaryMapper> roomSummaryMapperProvider) {
    return new LocalRoomSummaryMapper_Factory(roomSummaryMapperProvider);
  }

  public static LocalRoomSummaryMapper newInstance(RoomSummaryMapper roomSummaryMapper) {
    return new LocalRoomSummaryMapper(roomSummaryMapper);
  }
}
