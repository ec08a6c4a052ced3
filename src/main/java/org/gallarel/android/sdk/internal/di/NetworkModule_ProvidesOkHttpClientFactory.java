/*
 * Assembles the OkHttpClient. The factory holds one provider per dependency, and get() resolves
 * all seven of them: the MatrixConfiguration plus the Stetho, timeout, user-agent, HTTP logging,
 * curl logging and API interceptors. It then hands them to NetworkModule.providesOkHttpClient.
 * Unlike the no-argument factories, instances are not shared, because create() builds a new
 * factory around the given providers each time. The static providesOkHttpClient lets code build a
 * client directly from objects it has already resolved, with no providers involved.
 */
package org.gallarel.android.sdk.internal.di;

import com.facebook.stetho.okhttp3.StethoInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.network.ApiInterceptor;
import org.gallarel.android.sdk.internal.network.TimeOutInterceptor;
import org.gallarel.android.sdk.internal.network.UserAgentInterceptor;
import org.gallarel.android.sdk.internal.network.interceptors.CurlLoggingInterceptor;

import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Feeds the configuration into the first module argument. Each of the remaining six providers
   * feeds exactly one interceptor.
   */
  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  private final Provider<StethoInterceptor> stethoInterceptorProvider;

  private final Provider<TimeOutInterceptor> timeoutInterceptorProvider;

  private final Provider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<CurlLoggingInterceptor> curlLoggingInterceptorProvider;

  private final Provider<ApiInterceptor> apiInterceptorProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get()
   * runs.
   */
  public NetworkModule_ProvidesOkHttpClientFactory(
      Provider<MatrixConfiguration> matrixConfigurationProvider,
      Provider<StethoInterceptor> stethoInterceptorProvider,
      Provider<TimeOutInterceptor> timeoutInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<CurlLoggingInterceptor> curlLoggingInterceptorProvider,
      Provider<ApiInterceptor> apiInterceptorProvider) {
    this.matrixConfigurationProvider = matrixConfigurationProvider;
    this.stethoInterceptorProvider = stethoInterceptorProvider;
    this.timeoutInterceptorProvider = timeoutInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.curlLoggingInterceptorProvider = curlLoggingInterceptorProvider;
    this.apiInterceptorProvider = apiInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each provider is read once per call, in argument order. Two get() calls therefore mean two
    // module invocations and, unless those providers are scoped, two separate sets of interceptors
    // and two clients.
    return providesOkHttpClient(matrixConfigurationProvider.get(), stethoInterceptorProvider.get(), timeoutInterceptorProvider.get(), userAgentInterceptorProvider.get(), httpLoggingInterceptorProvider.get(), curlLoggingInterceptorProvider.get(), apiInterceptorProvider.get());
  }

  /**
   * Static counterpart to the constructor. It returns a fresh factory on every call rather than a
   * cached one.
   */
  public static NetworkModule_ProvidesOkHttpClientFactory create(
      Provider<MatrixConfiguration> matrixConfigurationProvider,
      Provider<StethoInterceptor> stethoInterceptorProvider,
      Provider<TimeOutInterceptor> timeoutInterceptorProvider,
      Provider<UserAgentInterceptor> userAgentInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<CurlLoggingInterceptor> curlLoggingInterceptorProvider,
      Provider<ApiInterceptor> apiInterceptorProvider) {
    return new NetworkModule_ProvidesOkHttpClientFactory(matrixConfigurationProvider, stethoInterceptorProvider, timeoutInterceptorProvider, userAgentInterceptorProvider, httpLoggingInterceptorProvider, curlLoggingInterceptorProvider, apiInterceptorProvider);
  }

  public static OkHttpClient providesOkHttpClient(MatrixConfiguration matrixConfiguration,
      StethoInterceptor stethoInterceptor, TimeOutInterceptor timeOutInterceptor,
      UserAgentInterceptor userAgentInterceptor, HttpLoggingInterceptor httpLoggingInterceptor,
      CurlLoggingInterceptor curlLoggingInterceptor, ApiInterceptor apiInterceptor) {
    // Pass-through: the seven arguments reach the module unchanged and in the same order. Only the
    // returned client goes through checkNotNullFromProvides, not the inputs.
    return Preconditions.checkNotNullFromProvides(NetworkModule.providesOkHttpClient(matrixConfiguration, stethoInterceptor, timeOutInterceptor, userAgentInterceptor, httpLoggingInterceptor, curlLoggingInterceptor, apiInterceptor));
  }
}
