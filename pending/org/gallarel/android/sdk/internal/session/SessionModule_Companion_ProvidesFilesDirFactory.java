/*
 * Builds the session's files directory from three values: the userMd5 string, the session id
 * string and the Android Context. All three are read from providers on every get. The userMd5
 * comes from the user id, which comes from Credentials, so this directory depends on the whole
 * credentials chain.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesFilesDirFactory implements Factory<File> {
  private final Provider<String> userMd5Provider;

  private final Provider<String> sessionIdProvider;

  private final Provider<Context> contextProvider;

  /**
   * userMd5Provider and sessionIdProvider share the type Provider<String>. Swapping them at a call
   * site still compiles but feeds the wrong strings, so keep the order userMd5, sessionId,
   * context.
   */
  public SessionModule_Companion_ProvidesFilesDirFactory(Provider<String> userMd5Provider,
      Provider<String> sessionIdProvider, Provider<Context> contextProvider) {
    this.userMd5Provider = userMd5Provider;
    this.sessionIdProvider = sessionIdProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return providesFilesDir(userMd5Provider.get(), sessionIdProvider.get(), contextProvider.get());
  }

  public static SessionModule_Companion_ProvidesFilesDirFactory create(
      Provider<String> userMd5Provider, Provider<String> sessionIdProvider,
      Provider<Context> contextProvider) {
    return new SessionModule_Companion_ProvidesFilesDirFactory(userMd5Provider, sessionIdProvider, contextProvider);
  }

  public static File providesFilesDir(String userMd5, String sessionId, Context context) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesFilesDir(userMd5, sessionId, context));
  }
}
