/*
 * Extracts a HomeServerConnectionConfig from the session's SessionParams for injection. get()
 * fetches SessionParams and calls the static providesHomeServerConnectionConfig. That method
 * delegates to SessionModule and throws if the config it gets back is null.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig;
import org.gallarel.android.sdk.api.auth.data.SessionParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesHomeServerConnectionConfigFactory implements Factory<HomeServerConnectionConfig> {
  private final Provider<SessionParams> sessionParamsProvider;

  public SessionModule_ProvidesHomeServerConnectionConfigFactory(
      Provider<SessionParams> sessionParamsProvider) {
    this.sessionParamsProvider = sessionParamsProvider;
  }

  @Override
  public HomeServerConnectionConfig get() {
    return providesHomeServerConnectionConfig(sessionParamsProvider.get());
  }

  /**
   * This only stores the provider, so SessionParams is not fetched until get() runs.
   */
  public static SessionModule_ProvidesHomeServerConnectionConfigFactory create(
      Provider<SessionParams> sessionParamsProvider) {
    return new SessionModule_ProvidesHomeServerConnectionConfigFactory(sessionParamsProvider);
  }

  public static HomeServerConnectionConfig providesHomeServerConnectionConfig(
      SessionParams sessionParams) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesHomeServerConnectionConfig(sessionParams));
  }
}
