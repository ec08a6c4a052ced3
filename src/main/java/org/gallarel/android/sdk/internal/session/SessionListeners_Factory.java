/*
 * Supplies SessionListeners objects through a single shared factory: create always returns the
 * same factory, while get and newInstance build a new SessionListeners on every call, with no
 * caching.
 */
package org.gallarel.android.sdk.internal.session;

import dagger.internal.Factory;

public final class SessionListeners_Factory implements Factory<SessionListeners> {
  @Override
  public SessionListeners get() {
    return newInstance();
  }

  public static SessionListeners_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionListeners newInstance() {
    return new SessionListeners();
  }

  /**
   * The holder class is initialized by the JVM on the first access to INSTANCE, so the shared
   * factory is built once and only when create is first called.
   */
  private static final class InstanceHolder {
    private static final SessionListeners_Factory INSTANCE = new SessionListeners_Factory();
  }
}
