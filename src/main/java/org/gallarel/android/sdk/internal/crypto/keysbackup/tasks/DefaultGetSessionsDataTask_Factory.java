/*
 * Supplies DefaultGetSessionsDataTask instances to Dagger. The factory keeps providers for
 * RoomKeysApi and GlobalErrorReceiver and, on each request, resolves both and hands them to the
 * task's constructor.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetSessionsDataTask_Factory implements Factory<DefaultGetSessionsDataTask> {
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetSessionsDataTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  /**
   * Resolution is deferred to this call. No null checks are made, so a null provider field only
   * fails here, when its get() is invoked.
   */
  @Override
  public DefaultGetSessionsDataTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor. It wraps the same two providers without
   * resolving them.
   */
  public static DefaultGetSessionsDataTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetSessionsDataTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetSessionsDataTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetSessionsDataTask(roomKeysApi, globalErrorReceiver);
  }
}
