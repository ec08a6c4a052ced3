/*
 * Builds the File for one session's downloads cache directory. Both inputs are read from their
 * providers each time get runs: the session id string and a base cache File. The path is built by
 * SessionModule.Companion.providesDownloadsCacheDir.
 */
package org.gallarel.android.sdk.internal.session;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesDownloadsCacheDirFactory implements Factory<File> {
  /**
   * Must be wired to the session id; several Provider<String> values exist in this module (session
   * id, user id, userMd5), and the type alone does not tell them apart.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<File> cacheFileProvider;

  public SessionModule_Companion_ProvidesDownloadsCacheDirFactory(Provider<String> sessionIdProvider,
      Provider<File> cacheFileProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.cacheFileProvider = cacheFileProvider;
  }

  @Override
  public File get() {
    return providesDownloadsCacheDir(sessionIdProvider.get(), cacheFileProvider.get());
  }

  public static SessionModule_Companion_ProvidesDownloadsCacheDirFactory create(
      Provider<String> sessionIdProvider, Provider<File> cacheFileProvider) {
    return new SessionModule_Companion_ProvidesDownloadsCacheDirFactory(sessionIdProvider, cacheFileProvider);
  }

  public static File providesDownloadsCacheDir(String sessionId, File cacheFile) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesDownloadsCacheDir(sessionId, cacheFile));
  }
}
