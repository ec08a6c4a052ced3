/*
 * Computes the userMd5 string from the user id through SessionModule.providesUserMd5, fetching the
 * id from its provider on every get().
 */
package org.gallarel.android.sdk.internal.session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesUserMd5Factory implements Factory<String> {
  private final Provider<String> userIdProvider;

  public SessionModule_ProvidesUserMd5Factory(Provider<String> userIdProvider) {
    this.userIdProvider = userIdProvider;
  }

  @Override
  public String get() {
    return providesUserMd5(userIdProvider.get());
  }

  public static SessionModule_ProvidesUserMd5Factory create(Provider<String> userIdProvider) {
    return new SessionModule_ProvidesUserMd5Factory(userIdProvider);
  }

  public static String providesUserMd5(String userId) {
    // Null is rejected with an exception, so the string is never null where it is injected.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesUserMd5(userId));
  }
}
