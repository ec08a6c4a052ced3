/*
 * Builds RoomSummaryMapper objects from a TimelineEventMapper and a TypingUsersTracker, both
 * resolved from providers when get() runs. Building a TimelineEventMapper needs a
 * ReadReceiptsSummaryMapper, as its factory in this package shows, so one get() here can pull in a
 * chain of mappers.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

import org.gallarel.android.sdk.api.session.typing.TypingUsersTracker;

public final class RoomSummaryMapper_Factory implements Factory<RoomSummaryMapper> {
  private final Provider<TimelineEventMapper> timelineEventMapperProvider;

  private final Provider<TypingUsersTracker> typingUsersTrackerProvider;

  public RoomSummaryMapper_Factory(Provider<TimelineEventMapper> timelineEventMapperProvider,
      Provider<TypingUsersTracker> typingUsersTrackerProvider) {
    this.timelineEventMapperProvider = timelineEventMapperProvider;
    this.typingUsersTrackerProvider = typingUsersTrackerProvider;
  }

  @Override
  public RoomSummaryMapper get() {
    // Resolution order matches the constructor, timeline mapper first and typing tracker second.
    // Both are fetched on every call, and reuse depends on how their providers are scoped.
    return newInstance(timelineEventMapperProvider.get(), typingUsersTrackerProvider.get());
  }

  public static RoomSummaryMapper_Factory create(
      Provider<TimelineEventMapper> timelineEventMapperProvider,
      Provider<TypingUsersTracker> typingUsersTrackerProvider) {
    return new RoomSummaryMapper_Factory(timelineEventMapperProvider, typingUsersTrackerProvider);
  }

  public static RoomSummaryMapper newInstance(TimelineEventMapper timelineEventMapper,
      TypingUsersTracker typingUsersTracker) {
    return new RoomSummaryMapper(timelineEventMapper, typingUsersTracker);
  }
}
