/*
 * Dagger factory for DefaultStoreRoomSessionsDataTask. It holds providers for RoomKeysApi and
 * GlobalErrorReceiver. get() resolves the API provider first, then the error receiver, and passes
 * both to newInstance, which calls the task's constructor.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultStoreRoomSessionsDataTask_Factory implements Factory<DefaultStoreRoomSessionsDataTask> {
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultStoreRoomSessionsDataTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  /**
   * Java evaluates arguments left to right, so roomKeysApiProvider.get() runs before
   * globalErrorReceiverProvider.get(). Any side effects in those providers happen in that order.
   */
  @Override
  public DefaultStoreRoomSessionsDataTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  /**
   * Wraps the providers exactly as given, with no validation and no caching of the resulting task.
   */
  public static DefaultStoreRoomSessionsDataTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultStoreRoomSessionsDataTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  public static DefaultStoreRoomSessionsDataTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultStoreRoomSessionsDataTask(roomKeysApi, globalErrorReceiver);
  }
}
