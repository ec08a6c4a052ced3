/*
 * Supplies ThreadSummaryMapper objects with no dependencies; create() returns one shared factory
 * from InstanceHolder, while get() still makes a new mapper each time.
 */
package org.gallarel.android.sdk.internal.database.mapper;

import dagger.internal.Factory;

public final class ThreadSummaryMapper_Factory implements Factory<ThreadSummaryMapper> {
  @Override
  public ThreadSummaryMapper get() {
    return newInstance();
  }

  public static ThreadSummaryMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ThreadSummaryMapper newInstance() {
    return new ThreadSummaryMapper();
  }

  /**
   * Lazily initialized holder for that single shared factory.
   */
  private static final class InstanceHolder {
    private static final ThreadSummaryMapper_Factory INSTANCE = new ThreadSummaryMapper_Factory();
  }
}
