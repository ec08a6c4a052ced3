/*
 * Supplies DefaultGetPreviewUrlTask instances through Dagger's Factory interface. It keeps one
 * Provider for each constructor argument: MediaAPI, GlobalErrorReceiver and Monarchy. create()
 * wraps the providers, get() resolves them, and newInstance() builds the task, so every get()
 * returns a new task object.
 */
package org.gallarel.android.sdk.internal.session.media;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetPreviewUrlTask_Factory implements Factory<DefaultGetPreviewUrlTask> {
  private final Provider<MediaAPI> mediaAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  private final Provider<Monarchy> monarchyProvider;

  public DefaultGetPreviewUrlTask_Factory(Provider<MediaAPI> mediaAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<Monarchy> monarchyProvider) {
    this.mediaAPIProvider = mediaAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
    this.monarchyProvider = monarchyProvider;
  }

  @Override
  public DefaultGetPreviewUrlTask get() {
    // Each provider is asked anew on every call, so nothing is cached here. Whether tasks share a
    // MediaAPI or Monarchy depends on how those providers are scoped.
    return newInstance(mediaAPIProvider.get(), globalErrorReceiverProvider.get(), monarchyProvider.get());
  }

  public static DefaultGetPreviewUrlTask_Factory create(Provider<MediaAPI> mediaAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<Monarchy> monarchyProvider) {
    return new DefaultGetPreviewUrlTask_Factory(mediaAPIProvider, globalErrorReceiverProvider, monarchyProvider);
  }

  public static DefaultGetPreviewUrlTask newInstance(MediaAPI mediaAPI,
      GlobalErrorReceiver globalErrorReceiver, Monarchy monarchy) {
    return new DefaultGetPreviewUrlTask(mediaAPI, globalErrorReceiver, monarchy);
  }
}
