/*
 * Builds an OkHttpClient that SessionModule assembles from a base client, a
 * DownloadProgressInterceptor and the MatrixConfiguration. The three providers are resolved in
 * order on each get(). The static providesProgressOkHttpClient applies the null check, so callers
 * outside the graph get the same guarantee.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.session.download.DownloadProgressInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesProgressOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * The base client is read again on each get(); the factory never keeps the client that
   * SessionModule returns.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_ProvidesProgressOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.downloadProgressInterceptorProvider = downloadProgressInterceptorProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Arguments follow the order that SessionModule.providesProgressOkHttpClient declares: client,
    // interceptor, configuration.
    return providesProgressOkHttpClient(okHttpClientProvider.get(), downloadProgressInterceptorProvider.get(), matrixConfigurationProvider.get());
  }

  public static SessionModule_ProvidesProgressOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_ProvidesProgressOkHttpClientFactory(okHttpClientProvider, downloadProgressInterceptorProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesProgressOkHttpClient(OkHttpClient okHttpClient,
      DownloadProgressInterceptor downloadProgressInterceptor,
      MatrixConfiguration matrixConfiguration) {
    // Preconditions.checkNotNullFromProvides throws a NullPointerException if SessionModule
    // returns null, so callers never receive a null client.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesProgressOkHttpClient(okHttpClient, downloadProgressInterceptor, matrixConfiguration));
  }
}
