/*
 * Supplies a fresh StreamEventsManager on every get() through its no-argument constructor. The
 * factory holds no dependencies and no instance.
 */
package org.gallarel.android.sdk.internal.session;

import dagger.internal.Factory;

public final class StreamEventsManager_Factory implements Factory<StreamEventsManager> {
  @Override
  public StreamEventsManager get() {
    return newInstance();
  }

  public static StreamEventsManager_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static StreamEventsManager newInstance() {
    return new StreamEventsManager();
  }

  /**
   * This is initialized when create() first loads the holder class, so every call to create()
   * returns the same factory.
   */
  private static final class InstanceHolder {
    private static final StreamEventsManager_Factory INSTANCE = new StreamEventsManager_Factory();
  }
}
