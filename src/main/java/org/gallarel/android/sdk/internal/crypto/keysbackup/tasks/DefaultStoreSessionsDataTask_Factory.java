/*
 * Produces DefaultStoreSessionsDataTask objects on demand. The factory captures providers for
 * RoomKeysApi and GlobalErrorReceiver, and each get() turns them into concrete values and builds
 * one new task through newInstance.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultStoreSessionsDataTask_Factory implements Factory<DefaultStoreSessionsDataTask> {
  /**
   * Final, so the factory stays bound to one pair of providers for its whole life.
   */
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultStoreSessionsDataTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultStoreSessionsDataTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultStoreSessionsDataTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultStoreSessionsDataTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  /**
   * Bypasses the providers entirely, so a task can be built from values already in hand. It uses
   * the same argument order as the constructor.
   */
  public static DefaultStoreSessionsDataTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultStoreSessionsDataTask(roomKeysApi, globalErrorReceiver);
  }
}
