/*
 * Assembles a DefaultCrossSigningService from thirteen dependencies for Dagger. Each dependency is
 * held as a Provider field that the constructor sets once. get() resolves all thirteen in
 * declaration order and forwards them to newInstance, which calls the service constructor with the
 * same order. create() is a static shortcut for the constructor, and newInstance() builds the
 * service from values that are already resolved. Nothing is cached here, so every get() call
 * constructs a new service.
 */
package org.gallarel.android.sdk.internal.crypto.crosssigning;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.internal.crypto.DeviceListManager;
import org.gallarel.android.sdk.internal.crypto.OutgoingKeyRequestManager;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.crypto.tasks.InitializeCrossSigningTask;
import org.gallarel.android.sdk.internal.crypto.tasks.UploadSignaturesTask;
import org.gallarel.android.sdk.internal.di.WorkManagerProvider;
import org.gallarel.android.sdk.internal.task.TaskExecutor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultCrossSigningService_Factory implements Factory<DefaultCrossSigningService> {
  /**
   * myUserIdProvider and sessionIdProvider share the type Provider<String>, so only their position
   * in the constructor and in newInstance keeps them apart.
   */
  private final Provider<String> myUserIdProvider;

  private final Provider<String> sessionIdProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  private final Provider<DeviceListManager> deviceListManagerProvider;

  private final Provider<InitializeCrossSigningTask> initializeCrossSigningTaskProvider;

  private final Provider<UploadSignaturesTask> uploadSignaturesTaskProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  /**
   * The coroutine scope is handed to the service unchanged, so its lifetime is set by whoever
   * supplies this provider.
   */
  private final Provider<CoroutineScope> cryptoCoroutineScopeProvider;

  /**
   * This is a Provider wrapping a WorkManagerProvider. Resolving it hands the service the
   * WorkManagerProvider object itself.
   */
  private final Provider<WorkManagerProvider> workManagerProvider;

  private final Provider<OutgoingKeyRequestManager> outgoingKeyRequestManagerProvider;

  private final Provider<CrossSigningOlm> crossSigningOlmProvider;

  private final Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider;

  /**
   * Only stores the providers and resolves none of them, so creating the factory never constructs
   * any of the service's dependencies.
   */
  public DefaultCrossSigningService_Factory(Provider<String> myUserIdProvider,
      Provider<String> sessionIdProvider, Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<InitializeCrossSigningTask> initializeCrossSigningTaskProvider,
      Provider<UploadSignaturesTask> uploadSignaturesTaskProvider,
      Provider<TaskExecutor> taskExecutorProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<WorkManagerProvider> workManagerProvider,
      Provider<OutgoingKeyRequestManager> outgoingKeyRequestManagerProvider,
      Provider<CrossSigningOlm> crossSigningOlmProvider,
      Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider) {
    this.myUserIdProvider = myUserIdProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
    this.deviceListManagerProvider = deviceListManagerProvider;
    this.initializeCrossSigningTaskProvider = initializeCrossSigningTaskProvider;
    this.uploadSignaturesTaskProvider = uploadSignaturesTaskProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.cryptoCoroutineScopeProvider = cryptoCoroutineScopeProvider;
    this.workManagerProvider = workManagerProvider;
    this.outgoingKeyRequestManagerProvider = outgoingKeyRequestManagerProvider;
    this.crossSigningOlmProvider = crossSigningOlmProvider;
    this.updateTrustWorkerDataRepositoryProvider = updateTrustWorkerDataRepositoryProvider;
  }

  @Override
  public DefaultCrossSigningService get() {
    // Every provider is resolved on each call, in the same order as the constructor parameters. If
    // any provider throws, construction stops before the service exists. myUserId comes first and
    // sessionId second, and swapping the two would still compile because both are Strings.
    return newInstance(myUserIdProvider.get(), sessionIdProvider.get(), cryptoStoreProvider.get(), deviceListManagerProvider.get(), initializeCrossSigningTaskProvider.get(), uploadSignaturesTaskProvider.get(), taskExecutorProvider.get(), coroutineDispatchersProvider.get(), cryptoCoroutineScopeProvider.get(), workManagerProvider.get(), outgoingKeyRequestManagerProvider.get(), crossSigningOlmProvider.get(), updateTrustWorkerDataRepositoryProvider.get());
  }

  /**
   * Static equivalent of the constructor, so callers can obtain a factory without using new.
   */
  public static DefaultCrossSigningService_Factory create(Provider<String> myUserIdProvider,
      Provider<String> sessionIdProvider, Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<InitializeCrossSigningTask> initializeCrossSigningTaskProvider,
      Provider<UploadSignaturesTask> uploadSignaturesTaskProvider,
      Provider<TaskExecutor> taskExecutorProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<WorkManagerProvider> workManagerProvider,
      Provider<OutgoingKeyRequestManager> outgoingKeyRequestManagerProvider,
      Provider<CrossSigningOlm> crossSigningOlmProvider,
      Provider<UpdateTrustWorkerDataRepository> updateTrustWorkerDataRepositoryProvider) {
    return new DefaultCrossSigningService_Factory(myUserIdProvider, sessionIdProvider, cryptoStoreProvider, deviceListManagerProvider, initializeCrossSigningTaskProvider, uploadSignaturesTaskProvider, taskExecutorProvider, coroutineDispatchersProvider, cryptoCoroutineScopeProvider, workManagerProvider, outgoingKeyRequestManagerProvider, crossSigningOlmProvider, updateTrustWorkerDataRepositoryProvider);
  }

  /**
   * Builds the service directly from resolved values, skipping the providers. get() delegates
   * here, so both paths share this single constructor call and its argument order.
   */
  public static DefaultCrossSigningService newInstance(String myUserId, String sessionId,
      IMXCryptoStore cryptoStore, DeviceListManager deviceListManager,
      InitializeCrossSigningTask initializeCrossSigningTask,
      UploadSignaturesTask uploadSignaturesTask, TaskExecutor taskExecutor,
      MatrixCoroutineDispatchers coroutineDispatchers, CoroutineScope cryptoCoroutineScope,
      WorkManagerProvider workManagerProvider,
      OutgoingKeyRequestManager outgoingKeyRequestManager, CrossSigningOlm crossSigningOlm,
      UpdateTrustWorkerDataRepository updateTrustWorkerDataRepository) {
    // The argument order must track the DefaultCrossSigningService constructor exactly. Adjacent
    // parameters of the same type, such as the two Strings, would not be caught by the compiler if
    // they were swapped.
    return new DefaultCrossSigningService(myUserId, sessionId, cryptoStore, deviceListManager, initializeCrossSigningTask, uploadSignaturesTask, taskExecutor, coroutineDispatchers, cryptoCoroutineScope, workManagerProvider, outgoingKeyRequestManager, crossSigningOlm, updateTrustWorkerDataRepository);
  }
}
