/*
 * Supplies PendingThreePidMapper objects, which take no dependencies, so get builds a new mapper
 * each call.
 */
package org.gallarel.android.sdk.internal.session.profile;

import dagger.internal.Factory;

public final class PendingThreePidMapper_Factory implements Factory<PendingThreePidMapper> {
  @Override
  public PendingThreePidMapper get() {
    return newInstance();
  }

  public static PendingThreePidMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PendingThreePidMapper newInstance() {
    return new PendingThreePidMapper();
  }

  /**
   * Holder class: the JVM creates the single factory when create first reads INSTANCE, and class
   * initialization makes this thread-safe without locks.
   */
  private static final class InstanceHolder {
    private static final PendingThreePidMapper_Factory INSTANCE = new PendingThreePidMapper_Factory();
  }
}
