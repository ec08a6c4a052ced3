/*
 * Builds a DefaultScanEncryptedTask from the scanner API provider and the scanner store, both held
 * as providers. Nothing is resolved until get, which reads both on each call and passes them to
 * the task's constructor. Each call yields a new task; any sharing of the API provider or store
 * between tasks comes from how those providers are scoped.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.tasks;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.session.contentscanner.ContentScannerApiProvider;
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore;

import dagger.internal.Factory;

public final class DefaultScanEncryptedTask_Factory implements Factory<DefaultScanEncryptedTask> {
  private final Provider<ContentScannerApiProvider> contentScannerApiProvider;

  private final Provider<ContentScannerStore> contentScannerStoreProvider;

  public DefaultScanEncryptedTask_Factory(Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider) {
    this.contentScannerApiProvider = contentScannerApiProvider;
    this.contentScannerStoreProvider = contentScannerStoreProvider;
  }

  @Override
  public DefaultScanEncryptedTask get() {
    // Arguments are evaluated left to right: the API provider is fetched before the store, so a
    // failing API provider stops the store from being requested.
    return newInstance(contentScannerApiProvider.get(), contentScannerStoreProvider.get());
  }

  public static DefaultScanEncryptedTask_Factory create(
      Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider) {
    return new DefaultScanEncryptedTask_Factory(contentScannerApiProvider, contentScannerStoreProvider);
  }

  /**
   * Static path for callers that already hold both collaborators; the parameter order matches the
   * DefaultScanEncryptedTask constructor.
   */
  public static DefaultScanEncryptedTask newInstance(
      ContentScannerApiProvider contentScannerApiProvider,
      ContentScannerStore contentScannerStore) {
    return new DefaultScanEncryptedTask(contentScannerApiProvider, contentScannerStore);
  }
}
