/*
 * Builds the OkHttpClient that session requests use. get reads five inputs from their providers on
 * every call: a base OkHttpClient, the AccessTokenProvider, the session id string, a
 * TestInterceptor and the MatrixConfiguration. All five are handed to
 * SessionModule.Companion.providesOkHttpClient, which returns the client built from the base one.
 * The order in which get reads the inputs follows the parameter order of the static method.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccessTokenProvider> accessTokenProvider;

  /**
   * Must be bound to the session id, not to the user id or userMd5 string; all three share the
   * type Provider<String>.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<TestInterceptor> testInterceptorProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public SessionModule_Companion_ProvidesOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<String> sessionIdProvider, Provider<TestInterceptor> testInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accessTokenProvider = accessTokenProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.testInterceptorProvider = testInterceptorProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every input is fetched eagerly, so building this client also builds the AccessTokenProvider
    // and TestInterceptor, even if the configuration leaves them unused.
    return providesOkHttpClient(okHttpClientProvider.get(), accessTokenProvider.get(), sessionIdProvider.get(), testInterceptorProvider.get(), matrixConfigurationProvider.get());
  }

  public static SessionModule_Companion_ProvidesOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<String> sessionIdProvider, Provider<TestInterceptor> testInterceptorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new SessionModule_Companion_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, sessionIdProvider, testInterceptorProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, String sessionId,
      TestInterceptor testInterceptor, MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesOkHttpClient(okHttpClient, accessTokenProvider, sessionId, testInterceptor, matrixConfiguration));
  }
}
