/*
 * Supplies Credentials to Dagger by reading SessionParams from its provider and passing it to
 * SessionModule.providesCredentials. The graph uses the instance get() and the static create().
 * The static providesCredentials lets a caller that already holds SessionParams run the same step.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.api.auth.data.SessionParams;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesCredentialsFactory implements Factory<Credentials> {
  private final Provider<SessionParams> sessionParamsProvider;

  public SessionModule_ProvidesCredentialsFactory(Provider<SessionParams> sessionParamsProvider) {
    this.sessionParamsProvider = sessionParamsProvider;
  }

  @Override
  public Credentials get() {
    return providesCredentials(sessionParamsProvider.get());
  }

  public static SessionModule_ProvidesCredentialsFactory create(
      Provider<SessionParams> sessionParamsProvider) {
    return new SessionModule_ProvidesCredentialsFactory(sessionParamsProvider);
  }

  public static Credentials providesCredentials(SessionParams sessionParams) {
    // If SessionModule returns null, this throws instead of letting null into the graph.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesCredentials(sessionParams));
  }
}
