/*
 * Builds DefaultProfileService objects for Dagger by keeping one Provider for each constructor
 * dependency and reading them only when an instance is requested. The container calls create once
 * with fourteen providers, then calls get whenever a DefaultProfileService is needed. get pulls
 * one value from every provider, in constructor order, and passes them to newInstance, which calls
 * the constructor directly. Nothing is cached here, so each get call makes a new service, and
 * whether its dependencies are shared depends only on how each provider is scoped. newInstance can
 * also be called with objects already in hand, bypassing the providers.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.internal.session.content.FileUploader;
import org.gallarel.android.sdk.internal.session.user.UserStore;
import org.gallarel.android.sdk.internal.task.TaskExecutor;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * As a dagger.internal.Factory this is also a javax.inject.Provider, so the container can hand it
 * to any consumer that expects a provider of DefaultProfileService.
 */
public final class DefaultProfileService_Factory implements Factory<DefaultProfileService> {
  /**
   * Each field holds the source for one constructor parameter of DefaultProfileService. They are
   * final and set only in the constructor, so the sources stay fixed for the life of the factory.
   */
  private final Provider<TaskExecutor> taskExecutorProvider;

  private final Provider<Monarchy> monarchyProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<RefreshUserThreePidsTask> refreshUserThreePidsTaskProvider;

  private final Provider<GetProfileInfoTask> getProfileInfoTaskProvider;

  private final Provider<SetDisplayNameTask> setDisplayNameTaskProvider;

  private final Provider<SetAvatarUrlTask> setAvatarUrlTaskProvider;

  private final Provider<AddThreePidTask> addThreePidTaskProvider;

  private final Provider<ValidateSmsCodeTask> validateSmsCodeTaskProvider;

  private final Provider<FinalizeAddingThreePidTask> finalizeAddingThreePidTaskProvider;

  private final Provider<DeleteThreePidTask> deleteThreePidTaskProvider;

  private final Provider<PendingThreePidMapper> pendingThreePidMapperProvider;

  private final Provider<UserStore> userStoreProvider;

  private final Provider<FileUploader> fileUploaderProvider;

  /**
   * Only stores the providers and calls none of them, so building the factory creates no
   * dependency objects; the first values are produced when get runs.
   */
  public DefaultProfileService_Factory(Provider<TaskExecutor> taskExecutorProvider,
      Provider<Monarchy> monarchyProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<RefreshUserThreePidsTask> refreshUserThreePidsTaskProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider,
      Provider<SetDisplayNameTask> setDisplayNameTaskProvider,
      Provider<SetAvatarUrlTask> setAvatarUrlTaskProvider,
      Provider<AddThreePidTask> addThreePidTaskProvider,
      Provider<ValidateSmsCodeTask> validateSmsCodeTaskProvider,
      Provider<FinalizeAddingThreePidTask> finalizeAddingThreePidTaskProvider,
      Provider<DeleteThreePidTask> deleteThreePidTaskProvider,
      Provider<PendingThreePidMapper> pendingThreePidMapperProvider,
      Provider<UserStore> userStoreProvider, Provider<FileUploader> fileUploaderProvider) {
    this.taskExecutorProvider = taskExecutorProvider;
    this.monarchyProvider = monarchyProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.refreshUserThreePidsTaskProvider = refreshUserThreePidsTaskProvider;
    this.getProfileInfoTaskProvider = getProfileInfoTaskProvider;
    this.setDisplayNameTaskProvider = setDisplayNameTaskProvider;
    this.setAvatarUrlTaskProvider = setAvatarUrlTaskProvider;
    this.addThreePidTaskProvider = addThreePidTaskProvider;
    this.validateSmsCodeTaskProvider = validateSmsCodeTaskProvider;
    this.finalizeAddingThreePidTaskProvider = finalizeAddingThreePidTaskProvider;
    this.deleteThreePidTaskProvider = deleteThreePidTaskProvider;
    this.pendingThreePidMapperProvider = pendingThreePidMapperProvider;
    this.userStoreProvider = userStoreProvider;
    this.fileUploaderProvider = fileUploaderProvider;
  }

  @Override
  public DefaultProfileService get() {
    // Each provider is read exactly once per call, in parameter order. If any provider throws, no
    // service is built and the exception reaches the caller. Every parameter type differs, so
    // passing a value in the wrong position would fail to compile rather than silently swap
    // dependencies.
    return newInstance(taskExecutorProvider.get(), monarchyProvider.get(), coroutineDispatchersProvider.get(), refreshUserThreePidsTaskProvider.get(), getProfileInfoTaskProvider.get(), setDisplayNameTaskProvider.get(), setAvatarUrlTaskProvider.get(), addThreePidTaskProvider.get(), validateSmsCodeTaskProvider.get(), finalizeAddingThreePidTaskProvider.get(), deleteThreePidTaskProvider.get(), pendingThreePidMapperProvider.get(), userStoreProvider.get(), fileUploaderProvider.get());
  }

  /**
   * Static entry point the container uses to obtain the factory. It returns a new factory on every
   * call, unlike PendingThreePidMapper_Factory.create, which always returns one shared instance.
   */
  public static DefaultProfileService_Factory create(Provider<TaskExecutor> taskExecutorProvider,
      Provider<Monarchy> monarchyProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<RefreshUserThreePidsTask> refreshUserThreePidsTaskProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider,
      Provider<SetDisplayNameTask> setDisplayNameTaskProvider,
      Provider<SetAvatarUrlTask> setAvatarUrlTaskProvider,
      Provider<AddThreePidTask> addThreePidTaskProvider,
      Provider<ValidateSmsCodeTask> validateSmsCodeTaskProvider,
      Provider<FinalizeAddingThreePidTask> finalizeAddingThreePidTaskProvider,
      Provider<DeleteThreePidTask> deleteThreePidTaskProvider,
      Provider<PendingThreePidMapper> pendingThreePidMapperProvider,
      Provider<UserStore> userStoreProvider, Provider<FileUploader> fileUploaderProvider) {
    return new DefaultProfileService_Factory(taskExecutorProvider, monarchyProvider, coroutineDispatchersProvider, refreshUserThreePidsTaskProvider, getProfileInfoTaskProvider, setDisplayNameTaskProvider, setAvatarUrlTaskProvider, addThreePidTaskProvider, validateSmsCodeTaskProvider, finalizeAddingThreePidTaskProvider, deleteThreePidTaskProvider, pendingThreePidMapperProvider, userStoreProvider, fileUploaderProvider);
  }

  /**
   * Calls the constructor with values that are already resolved and adds no null checks of its
   * own. get routes through it, and callers that build the dependencies themselves can use it too.
   */
  public static DefaultProfileService newInstance(TaskExecutor taskExecutor, Monarchy monarchy,
      MatrixCoroutineDispatchers coroutineDispatchers,
      RefreshUserThreePidsTask refreshUserThreePidsTask,
      GetProfileInfoTask getProfileInfoTask, SetDisplayNameTask setDisplayNameTask,
      SetAvatarUrlTask setAvatarUrlTask, AddThreePidTask addThreePidTask,
      ValidateSmsCodeTask validateSmsCodeTask,
      FinalizeAddingThreePidTask finalizeAddingThreePidTask,
      DeleteThreePidTask deleteThreePidTask, PendingThreePidMapper pendingThreePidMapper,
      UserStore userStore, FileUploader fileUploader) {
    return new DefaultProfileService(taskExecutor, monarchy, coroutineDispatchers, refreshUserThreePidsTask, getProfileInfoTask, setDisplayNameTask, setAvatarUrlTask, addThreePidTask, validateSmsCodeTask, finalizeAddingThreePidTask, deleteThreePidTask, pendingThreePidMapper, userStore, fileUploader);
  }
}
