/*
 * Produces the session's OkHttpClient from a base client plus session inputs: an
 * AccessTokenProvider, the session id, a TestInterceptor and the MatrixConfiguration. get()
 * resolves all five providers in constructor order, then calls SessionModule.providesOkHttpClient
 * and rejects a null result. The base client comes from okHttpClientProvider, so this binding
 * needs another OkHttpClient binding as input. The graph must bind that input apart from this
 * output, or the two would depend on each other.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  /**
   * Despite its name, this field holds a Provider<AccessTokenProvider>; get() unwraps one level
   * before passing the value on.
   */
  private final Provider<AccessTokenProvider> accessTokenProvider;

  private final Provider<String> sessionIdProvider;

  private final Provider<TestInterceptor> testInterceptorProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_ProvidesOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccessTokenProvider> accessTokenProvider, Provider<String> sessionIdProvider,
      Provider<TestInterceptor> testInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accessTokenProvider = accessTokenProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.testInterceptorProvider = testInterceptorProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every input is fetched before SessionModule runs, so a failure in any one provider stops the
    // client from being built.
    return providesOkHttpClient(okHttpClientProvider.get(), accessTokenProvider.get(), sessionIdProvider.get(), testInterceptorProvider.get(), matrixConfigurationProvider.get());
  }

  public static SessionModule_ProvidesOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<String> sessionIdProvider, Provider<TestInterceptor> testInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, sessionIdProvider, testInterceptorProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, String sessionId, TestInterceptor testInterceptor,
      MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesOkHttpClient(okHttpClient, accessTokenProvider, sessionId, testInterceptor, matrixConfiguration));
  }
}
