/*
 * Supplies DisabledContentScannerService objects, which take no dependencies; a single shared
 * factory object creates a new service on every get call.
 */
package org.gallarel.android.sdk.internal.session.contentscanner;

import dagger.internal.Factory;

public final class DisabledContentScannerService_Factory implements Factory<DisabledContentScannerService> {
  @Override
  public DisabledContentScannerService get() {
    return newInstance();
  }

  public static DisabledContentScannerService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DisabledContentScannerService newInstance() {
    return new DisabledContentScannerService();
  }

  /**
   * Initialized by the JVM only when create first touches INSTANCE, so exactly one factory object
   * exists and it is built on demand.
   */
  private static final class InstanceHolder {
    private static final DisabledContentScannerService_Factory INSTANCE = new DisabledContentScannerService_Factory();
  }
}
