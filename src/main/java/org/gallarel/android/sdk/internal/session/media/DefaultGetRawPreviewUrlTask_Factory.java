/*
 * Supplies DefaultGetRawPreviewUrlTask instances through Dagger's Factory interface, keeping
 * providers for MediaAPI and GlobalErrorReceiver. Unlike the preview-url task factory, no Monarchy
 * is involved. get() pulls one value from each provider and hands them to newInstance(), which
 * constructs a new task.
 */
package org.gallarel.android.sdk.internal.session.media;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetRawPreviewUrlTask_Factory implements Factory<DefaultGetRawPreviewUrlTask> {
  private final Provider<MediaAPI> mediaAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetRawPreviewUrlTask_Factory(Provider<MediaAPI> mediaAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.mediaAPIProvider = mediaAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetRawPreviewUrlTask get() {
    // Both dependencies are resolved on each call with no caching here. Any sharing of instances
    // comes from the providers' own scoping.
    return newInstance(mediaAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetRawPreviewUrlTask_Factory create(
      Provider<MediaAPI> mediaAPIProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetRawPreviewUrlTask_Factory(mediaAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetRawPreviewUrlTask newInstance(MediaAPI mediaAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetRawPreviewUrlTask(mediaAPI, globalErrorReceiver);
  }
}
