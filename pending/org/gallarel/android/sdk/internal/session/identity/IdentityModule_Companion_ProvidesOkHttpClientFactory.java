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

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class IdentityModule_Companion_ProvidesOkHttpClientFactory implements d_2<OkHttpClient> {
  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<AccessTokenProvider> accessTokenProvider;

  private final a_2<MatrixConfiguration> matrixConfigurationProvider;

  public IdentityModule_Companion_ProvidesOkHttpClientFactory(
      a_2<OkHttpClient> okHttpClientProvider, a_2<AccessTokenProvider> accessTokenProvider,
      a_2<MatrixConfiguration> matrixConfigurationProvider) {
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
      a_2<OkHttpClient> okHttpClientProvider, a_2<AccessTokenProvider> accessTokenProvider,
      a_2<MatrixConfiguration> matrixConfigurationProvider) {
    return new IdentityModule_Companion_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, MatrixConfiguration matrixConfiguration) {
    return g_2.e(IdentityModule.Companion.providesOkHttpClient(okHttpClient, accessTokenProvider, matrixConfiguration));
  }
}
