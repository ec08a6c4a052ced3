/*
 * Returns an OkHttpClient built by the static IdentityModule.providesOkHttpClient from a base
 * client, an AccessTokenProvider and the MatrixConfiguration. The three sources are stored at
 * construction, either directly or through create. get pulls one value from each and delegates to
 * the static method, which also accepts ready values.
 */
package org.gallarel.android.sdk.internal.session.identity;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class IdentityModule_ProvidesOkHttpClientFactory implements d_2<OkHttpClient> {
  private final a_2<OkHttpClient> okHttpClientProvider;

  private final a_2<AccessTokenProvider> accessTokenProvider;

  private final a_2<MatrixConfiguration> matrixConfigurationProvider;

  public IdentityModule_ProvidesOkHttpClientFactory(a_2<OkHttpClient> okHttpClientProvider,
      a_2<AccessTokenProvider> accessTokenProvider,
      a_2<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accessTokenProvider = accessTokenProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    return providesOkHttpClient(okHttpClientProvider.get(), accessTokenProvider.get(), matrixConfigurationProvider.get());
  }

  public static IdentityModule_ProvidesOkHttpClientFactory create(
      a_2<OkHttpClient> okHttpClientProvider, a_2<AccessTokenProvider> accessTokenProvider,
      a_2<MatrixConfiguration> matrixConfigurationProvider) {
    return new IdentityModule_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, MatrixConfiguration matrixConfiguration) {
    // This calls the static IdentityModule method, not the Companion one. Its result goes through
    // g_2.e before being handed back.
    return g_2.e(IdentityModule.providesOkHttpClient(okHttpClient, accessTokenProvider, matrixConfiguration));
  }
}
