/*
 * Creates a DefaultCacheService from a ClearCacheTask and a TaskExecutor. Each get() pulls one
 * value from each stored provider and passes them to newInstance. The ClearCacheTask itself may
 * come from either CacheModule factory, depending on how the providers are wired.
 */
package org.gallarel.android.sdk.internal.session.cache;

import org.gallarel.android.sdk.internal.task.TaskExecutor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultCacheService_Factory implements Factory<DefaultCacheService> {
  private final Provider<ClearCacheTask> clearCacheTaskProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  public DefaultCacheService_Factory(Provider<ClearCacheTask> clearCacheTaskProvider,
      Provider<TaskExecutor> taskExecutorProvider) {
    this.clearCacheTaskProvider = clearCacheTaskProvider;
    this.taskExecutorProvider = taskExecutorProvider;
  }

  @Override
  public DefaultCacheService get() {
    // The clear-cache task is fetched first and the executor second, matching
    // DefaultCacheService's constructor order.
    return newInstance(clearCacheTaskProvider.get(), taskExecutorProvider.get());
  }

  public static DefaultCacheService_Factory create(Provider<ClearCacheTask> clearCacheTaskProvider,
      Provider<TaskExecutor> taskExecutorProvider) {
    return new DefaultCacheService_Factory(clearCacheTaskProvider, taskExecutorProvider);
  }

  public static DefaultCacheService newInstance(ClearCacheTask clearCacheTask,
      TaskExecutor taskExecutor) {
    // This is usable without providers when both the task and the executor are already at hand.
    return new DefaultCacheService(clearCacheTask, taskExecutor);
  }
}
