/*
 * Builds the session's files directory from three inputs: the userMd5 string, the session id and
 * an Android Context. Each input is fetched from its provider on every get(). The work is done by
 * SessionModule.providesFilesDir, and the result is checked for null.
 */
package org.gallarel.android.sdk.internal.session;

import android.content.Context;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesFilesDirFactory implements Factory<File> {
  /**
   * This field and sessionIdProvider are both Provider<String>, so the constructor and create()
   * tell them apart only by argument order. Swapping them still compiles but passes the wrong
   * values.
   */
  private final Provider<String> userMd5Provider;

  private final Provider<String> sessionIdProvider;

  private final Provider<Context> contextProvider;

  public SessionModule_ProvidesFilesDirFactory(Provider<String> userMd5Provider,
      Provider<String> sessionIdProvider, Provider<Context> contextProvider) {
    this.userMd5Provider = userMd5Provider;
    this.sessionIdProvider = sessionIdProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    return providesFilesDir(userMd5Provider.get(), sessionIdProvider.get(), contextProvider.get());
  }

  public static SessionModule_ProvidesFilesDirFactory create(Provider<String> userMd5Provider,
      Provider<String> sessionIdProvider, Provider<Context> contextProvider) {
    return new SessionModule_ProvidesFilesDirFactory(userMd5Provider, sessionIdProvider, contextProvider);
  }

  public static File providesFilesDir(String userMd5, String sessionId, Context context) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesFilesDir(userMd5, sessionId, context));
  }
}
