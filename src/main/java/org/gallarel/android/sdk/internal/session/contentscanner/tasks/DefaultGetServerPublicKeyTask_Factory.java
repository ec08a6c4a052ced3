/*
 * Supplies DefaultGetServerPublicKeyTask objects, which need no dependencies; one shared factory
 * object creates a fresh task on every get call.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.tasks;

import dagger.internal.Factory;

public final class DefaultGetServerPublicKeyTask_Factory implements Factory<DefaultGetServerPublicKeyTask> {
  @Override
  public DefaultGetServerPublicKeyTask get() {
    return newInstance();
  }

  public static DefaultGetServerPublicKeyTask_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultGetServerPublicKeyTask newInstance() {
    return new DefaultGetServerPublicKeyTask();
  }

  /**
   * The JVM initializes this holder only when create first reads INSTANCE, so the single factory
   * is built lazily and shared by all callers.
   */
  private static final class InstanceHolder {
    private static final DefaultGetServerPublicKeyTask_Factory INSTANCE = new DefaultGetServerPublicKeyTask_Factory();
  }
}
