/*
 * Assembles DefaultMediaService from four collaborators: the cache-clearing task, the
 * GetPreviewUrlTask, the GetRawPreviewUrlTask and a UrlsExtractor. The factory keeps one Provider
 * per collaborator. get() resolves all four and passes them to newInstance(), and create() is the
 * static entry point that wraps the providers. The fields hold interface types, so the bindings
 * behind these providers decide which implementation reaches the service, not this class.
 */
package org.gallarel.android.sdk.internal.session.media;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultMediaService_Factory implements Factory<DefaultMediaService> {
  private final Provider<ClearPreviewUrlCacheTask> clearPreviewUrlCacheTaskProvider;

  private final Provider<GetPreviewUrlTask> getPreviewUrlTaskProvider;

  private final Provider<GetRawPreviewUrlTask> getRawPreviewUrlTaskProvider;

  private final Provider<UrlsExtractor> urlsExtractorProvider;

  public DefaultMediaService_Factory(
      Provider<ClearPreviewUrlCacheTask> clearPreviewUrlCacheTaskProvider,
      Provider<GetPreviewUrlTask> getPreviewUrlTaskProvider,
      Provider<GetRawPreviewUrlTask> getRawPreviewUrlTaskProvider,
      Provider<UrlsExtractor> urlsExtractorProvider) {
    this.clearPreviewUrlCacheTaskProvider = clearPreviewUrlCacheTaskProvider;
    this.getPreviewUrlTaskProvider = getPreviewUrlTaskProvider;
    this.getRawPreviewUrlTaskProvider = getRawPreviewUrlTaskProvider;
    this.urlsExtractorProvider = urlsExtractorProvider;
  }

  @Override
  public DefaultMediaService get() {
    // Argument order must match DefaultMediaService's constructor: the clear-cache task, the
    // preview task, the raw preview task, then the extractor. A fresh service is built on every
    // call.
    return newInstance(clearPreviewUrlCacheTaskProvider.get(), getPreviewUrlTaskProvider.get(), getRawPreviewUrlTaskProvider.get(), urlsExtractorProvider.get());
  }

  public static DefaultMediaService_Factory create(
      Provider<ClearPreviewUrlCacheTask> clearPreviewUrlCacheTaskProvider,
      Provider<GetPreviewUrlTask> getPreviewUrlTaskProvider,
      Provider<GetRawPreviewUrlTask> getRawPreviewUrlTaskProvider,
      Provider<UrlsExtractor> urlsExtractorProvider) {
    return new DefaultMediaService_Factory(clearPreviewUrlCacheTaskProvider, getPreviewUrlTaskProvider, getRawPreviewUrlTaskProvider, urlsExtractorProvider);
  }

  public static DefaultMediaService newInstance(
      ClearPreviewUrlCacheTask clearPreviewUrlCacheTask, GetPreviewUrlTask getPreviewUrlTask,
      GetRawPreviewUrlTask getRawPreviewUrlTask, UrlsExtractor urlsExtractor) {
    return new DefaultMediaService(clearPreviewUrlCacheTask, getPreviewUrlTask, getRawPreviewUrlTask, urlsExtractor);
  }
}
