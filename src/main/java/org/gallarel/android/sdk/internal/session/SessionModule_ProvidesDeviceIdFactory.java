/*
 * Derives the device id string from Credentials through SessionModule.providesDeviceId, fetching
 * Credentials from its provider on each get().
 */
package org.gallarel.android.sdk.internal.session;

import org.jetbrains.annotations.Nullable;
import org.gallarel.android.sdk.api.auth.data.Credentials;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionModule_ProvidesDeviceIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_ProvidesDeviceIdFactory(Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  @Nullable
  public String get() {
    return providesDeviceId(credentialsProvider.get());
  }

  public static SessionModule_ProvidesDeviceIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_ProvidesDeviceIdFactory(credentialsProvider);
  }

  @Nullable
  public static String providesDeviceId(Credentials credentials) {
    // There is no null check here, and both this method and get() are @Nullable. A null device id
    // therefore goes straight to the injection site.
    return SessionModule.providesDeviceId(credentials);
  }
}
