/*
 * Extracts the HomeServerConnectionConfig for the session from its SessionParams. This is the same
 * SessionParams source that the Credentials and Retrofit factories use. get reads the params on
 * each call, and SessionModule.Companion does the extraction.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;
import org.gallarel.android.sdk.api.auth.data.SessionParams;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesHomeServerConnectionConfigFactory implements Factory<HomeServerConnectionConfig> {
  private final Provider<SessionParams> sessionParamsProvider;

  public SessionModule_Companion_ProvidesHomeServerConnectionConfigFactory(
      Provider<SessionParams> sessionParamsProvider) {
    this.sessionParamsProvider = sessionParamsProvider;
  }

  @Override
  public HomeServerConnectionConfig get() {
    return providesHomeServerConnectionConfig(sessionParamsProvider.get());
  }

  public static SessionModule_Companion_ProvidesHomeServerConnectionConfigFactory create(
      Provider<SessionParams> sessionParamsProvider) {
    return new SessionModule_Companion_ProvidesHomeServerConnectionConfigFactory(sessionParamsProvider);
  }

  /**
   * The config returned here is what the certificate-aware OkHttpClient factory consumes, so it
   * must be available before that client is built.
   */
  public static HomeServerConnectionConfig providesHomeServerConnectionConfig(
      SessionParams sessionParams) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesHomeServerConnectionConfig(sessionParams));
  }
}
