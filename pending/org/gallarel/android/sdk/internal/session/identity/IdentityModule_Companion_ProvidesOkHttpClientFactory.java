/*
 * Builds an OkHttpClient by combining a base OkHttpClient, an AccessTokenProvider and the
 * MatrixConfiguration, each read from an injected source. The result comes from
 * IdentityModule.Companion.providesOkHttpClient. get reads the three sources in turn and delegates
 * to the static method, which also serves callers that already hold the values.
 */
package org.gallarel.android.sdk.internal.session.identity;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentityModule_Companion_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccessTokenProvider> accessTokenProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public IdentityModule_Companion_ProvidesOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accessTokenProvider = accessTokenProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    // No value is kept between calls. Every get goes back to the three sources and then through
    // the module, so whatever the module does with its inputs is repeated each time.
    return providesOkHttpClient(okHttpClientProvider.get(), accessTokenProvider.get(), matrixConfigurationProvider.get());
  }

  public static IdentityModule_Companion_ProvidesOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new IdentityModule_Companion_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, MatrixConfiguration matrixConfiguration) {
    return Preconditions.checkNotNullFromProvides(IdentityModule.Companion.providesOkHttpClient(okHttpClient, accessTokenProvider, matrixConfiguration));
  }
}
