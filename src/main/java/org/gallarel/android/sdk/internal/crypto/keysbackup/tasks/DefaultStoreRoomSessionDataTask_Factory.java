/*
 * Wires DefaultStoreRoomSessionDataTask for Dagger. Providers for RoomKeysApi and
 * GlobalErrorReceiver are stored at construction and read only in get(), which feeds their current
 * values into newInstance.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultStoreRoomSessionDataTask_Factory implements Factory<DefaultStoreRoomSessionDataTask> {
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  /**
   * Only stores the providers and fetches nothing yet, so the factory can be created before either
   * dependency is produced.
   */
  public DefaultStoreRoomSessionDataTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultStoreRoomSessionDataTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultStoreRoomSessionDataTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultStoreRoomSessionDataTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  /**
   * The single place the task's constructor is called. get() uses it, and it can also be called
   * directly with both dependencies already resolved.
   */
  public static DefaultStoreRoomSessionDataTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultStoreRoomSessionDataTask(roomKeysApi, globalErrorReceiver);
  }
}
