/*
 * Builds a DefaultDownloadEncryptedTask from a ContentScannerApiProvider. The factory holds a
 * provider for it and resolves it inside get, giving the task whatever instance the provider
 * returns. Each get call constructs a new task; the factory caches nothing itself.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.tasks;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.session.contentscanner.ContentScannerApiProvider;

import dagger.internal.Factory;

public final class DefaultDownloadEncryptedTask_Factory implements Factory<DefaultDownloadEncryptedTask> {
  private final Provider<ContentScannerApiProvider> contentScannerApiProvider;

  public DefaultDownloadEncryptedTask_Factory(
      Provider<ContentScannerApiProvider> contentScannerApiProvider) {
    this.contentScannerApiProvider = contentScannerApiProvider;
  }

  @Override
  public DefaultDownloadEncryptedTask get() {
    // The API provider is resolved here on every call rather than once in the constructor, so a
    // provider that hands out new objects gives each task its own.
    return newInstance(contentScannerApiProvider.get());
  }

  public static DefaultDownloadEncryptedTask_Factory create(
      Provider<ContentScannerApiProvider> contentScannerApiProvider) {
    return new DefaultDownloadEncryptedTask_Factory(contentScannerApiProvider);
  }

  public static DefaultDownloadEncryptedTask newInstance(
      ContentScannerApiProvider contentScannerApiProvider) {
    return new DefaultDownloadEncryptedTask(contentScannerApiProvider);
  }
}
