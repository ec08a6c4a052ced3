/*
 * Builds DefaultGetRoomSummaryTask from the room API and the global error receiver. get() reads
 * both providers on every call, room API first, and hands them to newInstance, which constructs
 * the task with the same argument order. create wraps the constructor, and newInstance lets a
 * caller holding both objects skip the providers.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetRoomSummaryTask_Factory implements Factory<DefaultGetRoomSummaryTask> {
  private final Provider<RoomAPI> roomAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetRoomSummaryTask_Factory(Provider<RoomAPI> roomAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomAPIProvider = roomAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetRoomSummaryTask get() {
    return newInstance(roomAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetRoomSummaryTask_Factory create(Provider<RoomAPI> roomAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetRoomSummaryTask_Factory(roomAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetRoomSummaryTask newInstance(RoomAPI roomAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetRoomSummaryTask(roomAPI, globalErrorReceiver);
  }
}
