/*
 * Supplies DefaultTypingUsersTracker objects through a factory that needs no inputs, so one shared
 * factory object can serve every caller.
 */
package org.gallarel.android.sdk.internal.session.typing;

import dagger.internal.Factory;

public final class DefaultTypingUsersTracker_Factory implements Factory<DefaultTypingUsersTracker> {
  @Override
  public DefaultTypingUsersTracker get() {
    return newInstance();
  }

  public static DefaultTypingUsersTracker_Factory create() {
    // create always returns the same factory, which is built when InstanceHolder is first loaded.
    // get still makes a new tracker on each call.
    return InstanceHolder.instance();
  }

  public static DefaultTypingUsersTracker newInstance() {
    return new DefaultTypingUsersTracker();
  }

  private static final class InstanceHolder {
    private static final DefaultTypingUsersTracker_Factory INSTANCE = new DefaultTypingUsersTracker_Factory();

    static DefaultTypingUsersTracker_Factory instance() {
      return INSTANCE;
    }
  }
}
