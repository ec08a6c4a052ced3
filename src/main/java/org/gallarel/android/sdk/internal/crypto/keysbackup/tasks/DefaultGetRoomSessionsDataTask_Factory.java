/*
 * Builds DefaultGetRoomSessionsDataTask objects for Dagger by taking a RoomKeysApi and a
 * GlobalErrorReceiver from two providers and passing them to the task's constructor.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetRoomSessionsDataTask_Factory implements Factory<DefaultGetRoomSessionsDataTask> {
  /**
   * Not resolved when the factory is built. It is queried afresh on every get().
   */
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetRoomSessionsDataTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  /**
   * Each call asks both providers again and constructs a new task. Two calls therefore yield two
   * distinct task objects, each holding whatever the providers returned at that moment.
   */
  @Override
  public DefaultGetRoomSessionsDataTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetRoomSessionsDataTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetRoomSessionsDataTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  /**
   * Constructs the task directly from values already in hand, skipping the providers. The
   * arguments pass through in the constructor's order.
   */
  public static DefaultGetRoomSessionsDataTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetRoomSessionsDataTask(roomKeysApi, globalErrorReceiver);
  }
}
