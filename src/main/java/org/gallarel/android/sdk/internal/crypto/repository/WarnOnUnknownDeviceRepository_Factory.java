/*
 * Supplies WarnOnUnknownDeviceRepository, which takes no dependencies. The stateless factory is
 * shared as one instance, while each get() still builds a new repository.
 */
package org.gallarel.android.sdk.internal.crypto.repository;

import dagger.internal.Factory;

public final class WarnOnUnknownDeviceRepository_Factory implements Factory<WarnOnUnknownDeviceRepository> {
  @Override
  public WarnOnUnknownDeviceRepository get() {
    return newInstance();
  }

  public static WarnOnUnknownDeviceRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WarnOnUnknownDeviceRepository newInstance() {
    return new WarnOnUnknownDeviceRepository();
  }

  /**
   * Loaded on the first call to create(), so INSTANCE is built lazily and only once, by class
   * initialization.
   */
  private static final class InstanceHolder {
    private static final WarnOnUnknownDeviceRepository_Factory INSTANCE = new WarnOnUnknownDeviceRepository_Factory();
  }
}
