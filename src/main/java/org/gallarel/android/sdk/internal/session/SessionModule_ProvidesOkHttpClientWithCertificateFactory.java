/*
 * Derives an OkHttpClient from a base client, which
 * SessionModule.providesOkHttpClientWithCertificate adjusts using the HomeServerConnectionConfig.
 * get() fetches the base client and the config and passes both to that method. It throws if the
 * result is null.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesOkHttpClientWithCertificateFactory implements Factory<OkHttpClient> {
  /**
   * This is the input client for SessionModule to work from. The factory's own output is also an
   * OkHttpClient, so the two must come from different bindings.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider;

  public SessionModule_ProvidesOkHttpClientWithCertificateFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.homeServerConnectionConfigProvider = homeServerConnectionConfigProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are read on every call, and the factory holds no result.
    return providesOkHttpClientWithCertificate(okHttpClientProvider.get(), homeServerConnectionConfigProvider.get());
  }

  public static SessionModule_ProvidesOkHttpClientWithCertificateFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider) {
    return new SessionModule_ProvidesOkHttpClientWithCertificateFactory(okHttpClientProvider, homeServerConnectionConfigProvider);
  }

  public static OkHttpClient providesOkHttpClientWithCertificate(OkHttpClient okHttpClient,
      HomeServerConnectionConfig homeServerConnectionConfig) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesOkHttpClientWithCertificate(okHttpClient, homeServerConnectionConfig));
  }
}
