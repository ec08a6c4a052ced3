/*
 * Supplies ContentScannerApiProvider objects, which need no dependencies; one shared factory
 * object builds a fresh provider on every get call.
 */
package org.gallarel.android.sdk.internal.session.contentscanner;

import dagger.internal.Factory;

public final class ContentScannerApiProvider_Factory implements Factory<ContentScannerApiProvider> {
  @Override
  public ContentScannerApiProvider get() {
    return newInstance();
  }

  public static ContentScannerApiProvider_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ContentScannerApiProvider newInstance() {
    return new ContentScannerApiProvider();
  }

  /**
   * The JVM initializes this holder class only when create first reads INSTANCE, so the single
   * factory object is built once, lazily, and reused by every caller.
   */
  private static final class InstanceHolder {
    private static final ContentScannerApiProvider_Factory INSTANCE = new ContentScannerApiProvider_Factory();
  }
}
