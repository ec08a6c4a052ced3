/*
 * Builds an OkHttpClient from a base client and the session's HomeServerConnectionConfig, which
 * comes from SessionParams through its own factory. Both values are read from providers on each
 * get, and SessionModule.Companion.providesOkHttpClientWithCertificate does the building.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesOkHttpClientWithCertificateFactory implements Factory<OkHttpClient> {
  /**
   * This field and the resulting client both have the type OkHttpClient, so the base client bound
   * here must not be the client this factory produces; otherwise resolving it would need its own
   * result.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider;

  public SessionModule_Companion_ProvidesOkHttpClientWithCertificateFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.homeServerConnectionConfigProvider = homeServerConnectionConfigProvider;
  }

  @Override
  public OkHttpClient get() {
    return providesOkHttpClientWithCertificate(okHttpClientProvider.get(), homeServerConnectionConfigProvider.get());
  }

  public static SessionModule_Companion_ProvidesOkHttpClientWithCertificateFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<HomeServerConnectionConfig> homeServerConnectionConfigProvider) {
    return new SessionModule_Companion_ProvidesOkHttpClientWithCertificateFactory(okHttpClientProvider, homeServerConnectionConfigProvider);
  }

  public static OkHttpClient providesOkHttpClientWithCertificate(OkHttpClient okHttpClient,
      HomeServerConnectionConfig homeServerConnectionConfig) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesOkHttpClientWithCertificate(okHttpClient, homeServerConnectionConfig));
  }
}
