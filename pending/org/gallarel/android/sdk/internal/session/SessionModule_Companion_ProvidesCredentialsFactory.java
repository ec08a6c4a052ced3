/*
 * Turns the session's SessionParams into its Credentials. get reads SessionParams from the
 * provider each time it runs and hands it to providesCredentials, which delegates to
 * SessionModule.Companion. The Credentials produced here feed the session id, user id and device
 * id factories.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.api.auth.data.SessionParams;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesCredentialsFactory implements Factory<Credentials> {
  private final Provider<SessionParams> sessionParamsProvider;

  public SessionModule_Companion_ProvidesCredentialsFactory(Provider<SessionParams> sessionParamsProvider) {
    this.sessionParamsProvider = sessionParamsProvider;
  }

  @Override
  public Credentials get() {
    return providesCredentials(sessionParamsProvider.get());
  }

  public static SessionModule_Companion_ProvidesCredentialsFactory create(
      Provider<SessionParams> sessionParamsProvider) {
    return new SessionModule_Companion_ProvidesCredentialsFactory(sessionParamsProvider);
  }

  /**
   * Static so the value can be computed without a factory instance; the result of
   * SessionModule.Companion is passed through Preconditions.checkNotNullFromProvides before return.
   */
  public static Credentials providesCredentials(SessionParams sessionParams) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesCredentials(sessionParams));
  }
}
