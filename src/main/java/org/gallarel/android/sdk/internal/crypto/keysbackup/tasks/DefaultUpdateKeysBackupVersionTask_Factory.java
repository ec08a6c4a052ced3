/*
 * Creates DefaultUpdateKeysBackupVersionTask instances for Dagger from a RoomKeysApi and a
 * GlobalErrorReceiver. Both are held as providers and resolved only when get() runs, at which
 * point newInstance forwards them unchanged to the task's constructor.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.tasks;

import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi;
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUpdateKeysBackupVersionTask_Factory implements Factory<DefaultUpdateKeysBackupVersionTask> {
  private final Provider<RoomKeysApi> roomKeysApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultUpdateKeysBackupVersionTask_Factory(Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomKeysApiProvider = roomKeysApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  /**
   * Nothing is cached. Calling get() three times resolves each provider three times and returns
   * three separate tasks.
   */
  @Override
  public DefaultUpdateKeysBackupVersionTask get() {
    return newInstance(roomKeysApiProvider.get(), globalErrorReceiverProvider.get());
  }

  /**
   * Static alternative to the constructor. The factory it returns keeps the providers as passed.
   */
  public static DefaultUpdateKeysBackupVersionTask_Factory create(
      Provider<RoomKeysApi> roomKeysApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultUpdateKeysBackupVersionTask_Factory(roomKeysApiProvider, globalErrorReceiverProvider);
  }

  public static DefaultUpdateKeysBackupVersionTask newInstance(RoomKeysApi roomKeysApi,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultUpdateKeysBackupVersionTask(roomKeysApi, globalErrorReceiver);
  }
}
