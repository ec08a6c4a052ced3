/*
 * Builds an OkHttpClient for downloads, from a base client, a DownloadProgressInterceptor and the
 * MatrixConfiguration. All three are read from providers on every get.
 * SessionModule.Companion.providesProgressOkHttpClient combines them, keeping this client separate
 * from the general session client.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.session.download.DownloadProgressInterceptor;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesProgressOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * This is a plain OkHttpClient provider like the one in the other client factories, so the
   * wiring decides which base client the progress client starts from.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_Companion_ProvidesProgressOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.downloadProgressInterceptorProvider = downloadProgressInterceptorProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    // The DownloadProgressInterceptor instance passed here depends on how its provider is scoped;
    // if the provider returns a fresh instance each time, each built client gets its own
    // interceptor.
    return providesProgressOkHttpClient(okHttpClientProvider.get(), downloadProgressInterceptorProvider.get(), matrixConfigurationProvider.get());
  }

  public static SessionModule_Companion_ProvidesProgressOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DownloadProgressInterceptor> downloadProgressInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_Companion_ProvidesProgressOkHttpClientFactory(okHttpClientProvider, downloadProgressInterceptorProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesProgressOkHttpClient(OkHttpClient okHttpClient,
      DownloadProgressInterceptor downloadProgressInterceptor,
      MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesProgressOkHttpClient(okHttpClient, downloadProgressInterceptor, matrixConfiguration));
  }
}
