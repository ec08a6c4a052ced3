/*
 * Builds DefaultClearPreviewUrlCacheTask objects through Dagger's Factory interface. The
 * constructor stores a Provider of Monarchy. Every get() asks that provider for a Monarchy and
 * passes it to newInstance(), so each call returns a new task object.
 */
package org.gallarel.android.sdk.internal.session.media;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultClearPreviewUrlCacheTask_Factory implements Factory<DefaultClearPreviewUrlCacheTask> {
  private final Provider<Monarchy> monarchyProvider;

  public DefaultClearPreviewUrlCacheTask_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public DefaultClearPreviewUrlCacheTask get() {
    // Whether tasks share one Monarchy depends on the scoping of the provider, since it is asked
    // again on every call.
    return newInstance(monarchyProvider.get());
  }

  public static DefaultClearPreviewUrlCacheTask_Factory create(Provider<Monarchy> monarchyProvider) {
    return new DefaultClearPreviewUrlCacheTask_Factory(monarchyProvider);
  }

  public static DefaultClearPreviewUrlCacheTask newInstance(Monarchy monarchy) {
    return new DefaultClearPreviewUrlCacheTask(monarchy);
  }
}
