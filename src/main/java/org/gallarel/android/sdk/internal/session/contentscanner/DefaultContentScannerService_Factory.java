/*
 * Assembles a DefaultContentScannerService from nine collaborators: a Retrofit factory, an HTTP
 * client, the scanner API provider, the scanner store, the public-key, encrypted-scan and
 * media-scan tasks, a task executor and a clock. The factory keeps one provider per collaborator
 * and resolves them only inside get. Each get call constructs a new service. Eight collaborators
 * are read eagerly when the service is built. The OkHttpClient is wrapped as a Lazy instead, so
 * the client is first requested only when the service asks for it.
 */
package org.gallarel.android.sdk.internal.session.contentscanner;

import dagger.Lazy;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore;
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.GetServerPublicKeyTask;
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.ScanEncryptedTask;
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.ScanMediaTask;
import org.gallarel.android.sdk.internal.task.TaskExecutor;
import org.gallarel.android.sdk.internal.util.time.Clock;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class DefaultContentScannerService_Factory implements Factory<DefaultContentScannerService> {
  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  /**
   * Kept as a provider, and never read directly in get, because the service receives a Lazy client
   * instead of an instance.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ContentScannerApiProvider> contentScannerApiProvider;

  private final Provider<ContentScannerStore> contentScannerStoreProvider;

  private final Provider<GetServerPublicKeyTask> getServerPublicKeyTaskProvider;

  private final Provider<ScanEncryptedTask> scanEncryptedTaskProvider;

  private final Provider<ScanMediaTask> scanMediaTaskProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  private final Provider<Clock> clockProvider;

  public DefaultContentScannerService_Factory(Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider,
      Provider<GetServerPublicKeyTask> getServerPublicKeyTaskProvider,
      Provider<ScanEncryptedTask> scanEncryptedTaskProvider,
      Provider<ScanMediaTask> scanMediaTaskProvider, Provider<TaskExecutor> taskExecutorProvider,
      Provider<Clock> clockProvider) {
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.contentScannerApiProvider = contentScannerApiProvider;
    this.contentScannerStoreProvider = contentScannerStoreProvider;
    this.getServerPublicKeyTaskProvider = getServerPublicKeyTaskProvider;
    this.scanEncryptedTaskProvider = scanEncryptedTaskProvider;
    this.scanMediaTaskProvider = scanMediaTaskProvider;
    this.taskExecutorProvider = taskExecutorProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public DefaultContentScannerService get() {
    // DoubleCheck.lazy wraps okHttpClientProvider so that the first Lazy.get call fetches the
    // client and later calls return that same cached object. Each service gets its own Lazy
    // wrapper, so whether two services end up sharing one client depends on okHttpClientProvider
    // itself. The remaining providers are read eagerly, left to right, before the constructor
    // runs.
    return newInstance(retrofitFactoryProvider.get(), DoubleCheck.lazy(okHttpClientProvider), contentScannerApiProvider.get(), contentScannerStoreProvider.get(), getServerPublicKeyTaskProvider.get(), scanEncryptedTaskProvider.get(), scanMediaTaskProvider.get(), taskExecutorProvider.get(), clockProvider.get());
  }

  public static DefaultContentScannerService_Factory create(Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider,
      Provider<GetServerPublicKeyTask> getServerPublicKeyTaskProvider,
      Provider<ScanEncryptedTask> scanEncryptedTaskProvider,
      Provider<ScanMediaTask> scanMediaTaskProvider, Provider<TaskExecutor> taskExecutorProvider,
      Provider<Clock> clockProvider) {
    // Only stores the nine providers; no collaborator is created or resolved until get is called.
    return new DefaultContentScannerService_Factory(retrofitFactoryProvider, okHttpClientProvider, contentScannerApiProvider, contentScannerStoreProvider, getServerPublicKeyTaskProvider, scanEncryptedTaskProvider, scanMediaTaskProvider, taskExecutorProvider, clockProvider);
  }

  /**
   * Takes values that are already resolved plus a Lazy client, letting callers build the service
   * without providers; the argument order mirrors the DefaultContentScannerService constructor and
   * must stay in step with it.
   */
  public static DefaultContentScannerService newInstance(RetrofitFactory retrofitFactory,
      Lazy<OkHttpClient> okHttpClient, ContentScannerApiProvider contentScannerApiProvider,
      ContentScannerStore contentScannerStore, GetServerPublicKeyTask getServerPublicKeyTask,
      ScanEncryptedTask scanEncryptedTask, ScanMediaTask scanMediaTask,
      TaskExecutor taskExecutor, Clock clock) {
    return new DefaultContentScannerService(retrofitFactory, okHttpClient, contentScannerApiProvider, contentScannerStore, getServerPublicKeyTask, scanEncryptedTask, scanMediaTask, taskExecutor, clock);
  }
}
