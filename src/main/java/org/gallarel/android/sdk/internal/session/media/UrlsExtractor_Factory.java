/*
 * Creates UrlsExtractor objects, which need no dependencies, so get() just calls the no-argument
 * constructor.
 */
package org.gallarel.android.sdk.internal.session.media;

import dagger.internal.Factory;

public final class UrlsExtractor_Factory implements Factory<UrlsExtractor> {
  @Override
  public UrlsExtractor get() {
    return newInstance();
  }

  public static UrlsExtractor_Factory create() {
    // create() always returns the one lazily initialised factory held in InstanceHolder, yet each
    // get() still builds a new UrlsExtractor.
    return InstanceHolder.INSTANCE;
  }

  public static UrlsExtractor newInstance() {
    return new UrlsExtractor();
  }

  private static final class InstanceHolder {
    private static final UrlsExtractor_Factory INSTANCE = new UrlsExtractor_Factory();
  }
}
