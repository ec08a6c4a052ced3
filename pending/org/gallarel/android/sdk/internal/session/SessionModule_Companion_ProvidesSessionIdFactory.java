/*
 * Derives the session id string from the session Credentials, read from its provider on every get.
 * This id is then consumed by the files directory, downloads cache and OkHttpClient factories.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesSessionIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_Companion_ProvidesSessionIdFactory(
      Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public String get() {
    return providesSessionId(credentialsProvider.get());
  }

  public static SessionModule_Companion_ProvidesSessionIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_Companion_ProvidesSessionIdFactory(credentialsProvider);
  }

  /**
   * Static form used when Credentials are already at hand; the result of SessionModule.Companion
   * passes through Preconditions.checkNotNullFromProvides.
   */
  public static String providesSessionId(Credentials credentials) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesSessionId(credentials));
  }
}
