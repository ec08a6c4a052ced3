/*
 * Hands out a new SessionState on every get(); only the factory itself is one shared instance.
 */
package org.gallarel.android.sdk.internal.session;

import dagger.internal.Factory;

public final class SessionState_Factory implements Factory<SessionState> {
  @Override
  public SessionState get() {
    return newInstance();
  }

  public static SessionState_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SessionState newInstance() {
    return new SessionState();
  }

  /**
   * The nested holder creates INSTANCE when create() first touches it, and class initialization
   * runs only once.
   */
  private static final class InstanceHolder {
    private static final SessionState_Factory INSTANCE = new SessionState_Factory();
  }
}
