/*
 * Produces a DefaultUpdateBreadcrumbsTask for Dagger from three dependencies: a
 * SaveBreadcrumbsTask, an UpdateUserAccountDataTask and a Monarchy instance. Each is held as a
 * Provider and resolved only inside get, in that order, before the three are passed to
 * newInstance. The dependencies are typed as SaveBreadcrumbsTask and UpdateUserAccountDataTask
 * rather than their Default classes, so whatever the container binds to those types is what the
 * breadcrumbs task receives.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUpdateBreadcrumbsTask_Factory implements Factory<DefaultUpdateBreadcrumbsTask> {
  private final Provider<SaveBreadcrumbsTask> saveBreadcrumbsTaskProvider;

  private final Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider;

  private final Provider<Monarchy> monarchyProvider;

  public DefaultUpdateBreadcrumbsTask_Factory(
      Provider<SaveBreadcrumbsTask> saveBreadcrumbsTaskProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<Monarchy> monarchyProvider) {
    this.saveBreadcrumbsTaskProvider = saveBreadcrumbsTaskProvider;
    this.updateUserAccountDataTaskProvider = updateUserAccountDataTaskProvider;
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public DefaultUpdateBreadcrumbsTask get() {
    // A new task is built on every call; none is kept in this factory.
    return newInstance(saveBreadcrumbsTaskProvider.get(), updateUserAccountDataTaskProvider.get(), monarchyProvider.get());
  }

  public static DefaultUpdateBreadcrumbsTask_Factory create(
      Provider<SaveBreadcrumbsTask> saveBreadcrumbsTaskProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<Monarchy> monarchyProvider) {
    return new DefaultUpdateBreadcrumbsTask_Factory(saveBreadcrumbsTaskProvider, updateUserAccountDataTaskProvider, monarchyProvider);
  }

  /**
   * Builds the task directly from the given objects, with no container involved.
   */
  public static DefaultUpdateBreadcrumbsTask newInstance(SaveBreadcrumbsTask saveBreadcrumbsTask,
      UpdateUserAccountDataTask updateUserAccountDataTask, Monarchy monarchy) {
    return new DefaultUpdateBreadcrumbsTask(saveBreadcrumbsTask, updateUserAccountDataTask, monarchy);
  }
}
