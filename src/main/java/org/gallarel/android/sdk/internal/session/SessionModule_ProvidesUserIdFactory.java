/*
 * Extracts the user id string from Credentials. get() pulls Credentials from its provider and
 * passes them to SessionModule.providesUserId.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesUserIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_ProvidesUserIdFactory(Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public String get() {
    return providesUserId(credentialsProvider.get());
  }

  public static SessionModule_ProvidesUserIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_ProvidesUserIdFactory(credentialsProvider);
  }

  public static String providesUserId(Credentials credentials) {
    // Null results throw, so the graph only receives a user id when SessionModule returns a value.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesUserId(credentials));
  }
}
