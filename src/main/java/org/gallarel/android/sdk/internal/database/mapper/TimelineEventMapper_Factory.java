/*
 * Produces TimelineEventMapper objects, each constructed with a ReadReceiptsSummaryMapper obtained
 * from its provider at get() time.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TimelineEventMapper_Factory implements Factory<TimelineEventMapper> {
  private final Provider<ReadReceiptsSummaryMapper> readReceiptsSummaryMapperProvider;

  public TimelineEventMapper_Factory(
      Provider<ReadReceiptsSummaryMapper> readReceiptsSummaryMapperProvider) {
    this.readReceiptsSummaryMapperProvider = readReceiptsSummaryMapperProvider;
  }

  @Override
  public TimelineEventMapper get() {
    // ReadReceiptsSummaryMapper itself needs a RealmSessionProvider, so this call can trigger that
    // resolution too, depending on the provider.
    return newInstance(readReceiptsSummaryMapperProvider.get());
  }

  public static TimelineEventMapper_Factory create(
      Provider<ReadReceiptsSummaryMapper> readReceiptsSummaryMapperProvider) {
    return new TimelineEventMapper_Factory(readReceiptsSummaryMapperProvider);
  }

  /**
   * Direct construction with a mapper already in hand.
   */
  public static TimelineEventMapper newInstance(
      ReadReceiptsSummaryMapper readReceiptsSummaryMapper) {
    return new TimelineEventMapper(readReceiptsSummaryMapper);
  }
}
