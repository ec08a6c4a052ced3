/*
 * Extracts the user id string from the session Credentials. Credentials are read on each get, and
 * SessionModule.Companion.providesUserId does the extraction.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.api.auth.data.Credentials;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesUserIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_Companion_ProvidesUserIdFactory(Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  public String get() {
    return providesUserId(credentialsProvider.get());
  }

  public static SessionModule_Companion_ProvidesUserIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_Companion_ProvidesUserIdFactory(credentialsProvider);
  }

  /**
   * The string returned here is the input of the userMd5 factory, so it sits at the start of the
   * files directory path chain.
   */
  public static String providesUserId(Credentials credentials) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesUserId(credentials));
  }
}
