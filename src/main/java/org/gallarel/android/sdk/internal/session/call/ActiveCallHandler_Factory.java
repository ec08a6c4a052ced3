/*
 * Creates ActiveCallHandler instances, which need no dependencies. The factory object itself is a
 * single shared instance held by InstanceHolder, while each get() still builds a new handler.
 */
package org.gallarel.android.sdk.internal.session.call;

import dagger.internal.Factory;

public final class ActiveCallHandler_Factory implements Factory<ActiveCallHandler> {
  @Override
  public ActiveCallHandler get() {
    return newInstance();
  }

  public static ActiveCallHandler_Factory create() {
    // Always returns the same factory. InstanceHolder is initialised on first use, so that one
    // instance is created lazily.
    return InstanceHolder.getInstance();
  }

  public static ActiveCallHandler newInstance() {
    return new ActiveCallHandler();
  }

  private static final class InstanceHolder {
    private static final ActiveCallHandler_Factory INSTANCE = new ActiveCallHandler_Factory();

    static ActiveCallHandler_Factory getInstance() {
      return INSTANCE;
    }
  }
}
