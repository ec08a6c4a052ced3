/*
 * Derives the device id string from the session Credentials. Credentials are read from the
 * provider on each get, and the work is done by SessionModule.Companion.providesDeviceId.
 */
package org.gallarel.android.sdk.internal.session;

import org.jetbrains.annotations.Nullable;
import org.gallarel.android.sdk.api.auth.data.Credentials;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionModule_Companion_ProvidesDeviceIdFactory implements Factory<String> {
  private final Provider<Credentials> credentialsProvider;

  public SessionModule_Companion_ProvidesDeviceIdFactory(Provider<Credentials> credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }

  @Override
  @Nullable
  public String get() {
    return providesDeviceId(credentialsProvider.get());
  }

  public static SessionModule_Companion_ProvidesDeviceIdFactory create(
      Provider<Credentials> credentialsProvider) {
    return new SessionModule_Companion_ProvidesDeviceIdFactory(credentialsProvider);
  }

  /**
   * Unlike the other SessionModule factories here, the result is returned without Preconditions.checkNotNullFromProvides
   * and is marked Nullable, so callers must handle a null device id.
   */
  @Nullable
  public static String providesDeviceId(Credentials credentials) {
    return SessionModule.Companion.providesDeviceId(credentials);
  }
}
