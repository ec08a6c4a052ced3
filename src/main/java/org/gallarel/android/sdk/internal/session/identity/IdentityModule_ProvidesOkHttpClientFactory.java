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

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentityModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AccessTokenProvider> accessTokenProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  public IdentityModule_ProvidesOkHttpClientFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<AccessTokenProvider> accessTokenProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.accessTokenProvider = accessTokenProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
  }

  @Override
  public OkHttpClient get() {
    return providesOkHttpClient(okHttpClientProvider.get(), accessTokenProvider.get(), matrixConfigurationProvider.get());
  }

  public static IdentityModule_ProvidesOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<AccessTokenProvider> accessTokenProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider) {
    return new IdentityModule_ProvidesOkHttpClientFactory(okHttpClientProvider, accessTokenProvider, matrixConfigurationProvider);
  }

  public static OkHttpClient providesOkHttpClient(OkHttpClient okHttpClient,
      AccessTokenProvider accessTokenProvider, MatrixConfiguration matrixConfiguration) {
    // This calls the static IdentityModule method, not the Companion one. Its result goes through
    // Preconditions.checkNotNullFromProvides before being handed back.
    return Preconditions.checkNotNullFromProvides(IdentityModule.providesOkHttpClient(okHttpClient, accessTokenProvider, matrixConfiguration));
  }
}
