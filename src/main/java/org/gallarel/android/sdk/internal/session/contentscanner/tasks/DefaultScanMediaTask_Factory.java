/*
 * Builds a DefaultScanMediaTask from the scanner API provider and the scanner store, kept as
 * providers until get. Each get call resolves both and constructs a new task. Whether tasks share
 * the same API provider or store depends only on how those providers are scoped, not on this
 * factory.
 */
package org.gallarel.android.sdk.internal.session.contentscanner.tasks;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.session.contentscanner.ContentScannerApiProvider;
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore;

import dagger.internal.Factory;

public final class DefaultScanMediaTask_Factory implements Factory<DefaultScanMediaTask> {
  private final Provider<ContentScannerApiProvider> contentScannerApiProvider;

  private final Provider<ContentScannerStore> contentScannerStoreProvider;

  public DefaultScanMediaTask_Factory(Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider) {
    this.contentScannerApiProvider = contentScannerApiProvider;
    this.contentScannerStoreProvider = contentScannerStoreProvider;
  }

  @Override
  public DefaultScanMediaTask get() {
    // The API provider is read first and the store second; if the first provider throws, the store
    // provider is never consulted.
    return newInstance(contentScannerApiProvider.get(), contentScannerStoreProvider.get());
  }

  public static DefaultScanMediaTask_Factory create(
      Provider<ContentScannerApiProvider> contentScannerApiProvider,
      Provider<ContentScannerStore> contentScannerStoreProvider) {
    return new DefaultScanMediaTask_Factory(contentScannerApiProvider, contentScannerStoreProvider);
  }

  /**
   * Static path for callers that already have both objects; the arguments must keep the
   * DefaultScanMediaTask constructor's order.
   */
  public static DefaultScanMediaTask newInstance(
      ContentScannerApiProvider contentScannerApiProvider,
      ContentScannerStore contentScannerStore) {
    return new DefaultScanMediaTask(contentScannerApiProvider, contentScannerStore);
  }
}
