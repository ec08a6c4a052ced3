/*
 * Resolves the downloads cache directory for a session. get() pulls the session id string and a
 * base cache File from their providers and hands both to SessionModule.providesDownloadsCacheDir.
 * The factory keeps no result, so each get() repeats the lookup and the call.
 */
package org.gallarel.android.sdk.internal.session;

import java.io.File;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesDownloadsCacheDirFactory implements Factory<File> {
  private final Provider<String> sessionIdProvider;

  private final Provider<File> cacheFileProvider;

  public SessionModule_ProvidesDownloadsCacheDirFactory(Provider<String> sessionIdProvider,
      Provider<File> cacheFileProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public File get() {
    return providesDownloadsCacheDir(sessionIdProvider.get(), cacheFileProvider.get());
  }

  public static SessionModule_ProvidesDownloadsCacheDirFactory create(
      Provider<String> sessionIdProvider, Provider<File> cacheFileProvider) {
    return new SessionModule_ProvidesDownloadsCacheDirFactory(sessionIdProvider, cacheFileProvider);
  }

  public static File providesDownloadsCacheDir(String sessionId, File cacheFile) {
    // Throws if SessionModule returns null instead of a File.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesDownloadsCacheDir(sessionId, cacheFile));
  }
}
