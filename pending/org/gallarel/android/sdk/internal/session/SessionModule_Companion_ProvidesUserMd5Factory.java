/*
 * Turns the user id string into the userMd5 string that names the session's files directory. The
 * user id is read from its provider on every get, and the computation is done by
 * SessionModule.Companion.providesUserMd5.
 */
package org.gallarel.android.sdk.internal.session;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesUserMd5Factory implements Factory<String> {
  /**
   * Must be bound to the user id, not to the session id; both are Provider<String>.
   */
  private final Provider<String> userIdProvider;

  public SessionModule_Companion_ProvidesUserMd5Factory(Provider<String> userIdProvider) {
    this.userIdProvider = userIdProvider;
  }

  @Override
  public String get() {
    return providesUserMd5(userIdProvider.get());
  }

  public static SessionModule_Companion_ProvidesUserMd5Factory create(
      Provider<String> userIdProvider) {
    return new SessionModule_Companion_ProvidesUserMd5Factory(userIdProvider);
  }

  public static String providesUserMd5(String userId) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesUserMd5(userId));
  }
}
