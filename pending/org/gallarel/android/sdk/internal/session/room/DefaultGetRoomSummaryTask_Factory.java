/*
 * Builds DefaultGetRoomSummaryTask from the room API and the global error receiver. get() reads
 * both providers on every call, room API first, and hands them to newInstance, which constructs
 * the task with the same argument order. create wraps the constructor, and newInstance lets a
 * caller holding both objects skip the providers.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import xg.a_2;

import zf.d_2;

public final class DefaultGetRoomSummaryTask_Factory implements d_2<DefaultGetRoomSummaryTask> {
  private final a_2<RoomAPI> roomAPIProvider;

  private final a_2<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetRoomSummaryTask_Factory(a_2<RoomAPI> roomAPIProvider,
      a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.roomAPIProvider = roomAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetRoomSummaryTask get() {
    return newInstance(roomAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetRoomSummaryTask_Factory create(a_2<RoomAPI> roomAPIProvider,
      a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetRoomSummaryTask_Factory(roomAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetRoomSummaryTask newInstance(RoomAPI roomAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetRoomSummaryTask(roomAPI, globalErrorReceiver);
  }
}
