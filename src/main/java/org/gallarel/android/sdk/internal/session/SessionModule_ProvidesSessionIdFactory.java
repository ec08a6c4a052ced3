/*
 * Reads the session id string out of Credentials for injection, fetching Credentials from its
 * provider and delegating to SessionModule.providesSessionId.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesSessionIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_ProvidesSessionIdFactory(Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public String get() {
    return providesSessionId(credentialsProvider.get());
  }

  /**
   * This only stores the provider; Credentials are read when get() runs.
   */
  public static SessionModule_ProvidesSessionIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_ProvidesSessionIdFactory(credentialsProvider);
  }

  public static String providesSessionId(Credentials credentials) {
    // Unlike the device id factory, this one refuses null: checkNotNullFromProvides throws if
    // SessionModule returns null.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesSessionId(credentials));
  }
}
