/*
 * Hands out LiveLocationShareAggregatedSummaryMapper objects, which need no dependencies, so every
 * get() builds a new mapper from the no-argument constructor.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

public final class LiveLocationShareAggregatedSummaryMapper_Factory implements Factory<LiveLocationShareAggregatedSummaryMapper> {
  @Override
  public LiveLocationShareAggregatedSummaryMapper get() {
    return newInstance();
  }

  public static LiveLocationShareAggregatedSummaryMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static LiveLocationShareAggregatedSummaryMapper newInstance() {
    return new LiveLocationShareAggregatedSummaryMapper();
  }

  /**
   * The shared factory is built when create() first reads INSTANCE, and class initialization
   * guarantees that it is built only once.
   */
  private static final class InstanceHolder {
    private static final LiveLocationShareAggregatedSummaryMapper_Factory INSTANCE = new LiveLocationShareAggregatedSummaryMapper_Factory();
  }
}
