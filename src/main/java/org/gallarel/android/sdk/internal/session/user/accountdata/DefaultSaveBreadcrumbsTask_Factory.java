/*
 * Creates a DefaultSaveBreadcrumbsTask for Dagger by taking the Monarchy instance from its
 * provider on each get call and passing it to newInstance, which calls the task constructor
 * directly.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSaveBreadcrumbsTask_Factory implements Factory<DefaultSaveBreadcrumbsTask> {
  private final Provider<Monarchy> monarchyProvider;

  public DefaultSaveBreadcrumbsTask_Factory(Provider<Monarchy> monarchyProvider) {
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public DefaultSaveBreadcrumbsTask get() {
    // The provider is consulted on every call, so this factory holds no task of its own.
    return newInstance(monarchyProvider.get());
  }

  public static DefaultSaveBreadcrumbsTask_Factory create(Provider<Monarchy> monarchyProvider) {
    return new DefaultSaveBreadcrumbsTask_Factory(monarchyProvider);
  }

  public static DefaultSaveBreadcrumbsTask newInstance(Monarchy monarchy) {
    return new DefaultSaveBreadcrumbsTask(monarchy);
  }
}
