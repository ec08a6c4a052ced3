/*
 * Builds DefaultGetThirdPartyUserTask objects from an a_2 for ThirdPartyAPI and an a_2 for
 * GlobalErrorReceiver, both fixed at construction. get reads one value from each and passes them
 * to newInstance, which calls the task constructor. create is a static shortcut for the
 * constructor.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import xg.a_2;

import zf.d_2;

public final class DefaultGetThirdPartyUserTask_Factory implements d_2<DefaultGetThirdPartyUserTask> {
  private final a_2<ThirdPartyAPI> thirdPartyAPIProvider;

  private final a_2<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetThirdPartyUserTask_Factory(a_2<ThirdPartyAPI> thirdPartyAPIProvider,
      a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.thirdPartyAPIProvider = thirdPartyAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetThirdPartyUserTask get() {
    // Every call reads both sources anew and builds a new task, so no task instance is shared
    // between calls.
    return newInstance(thirdPartyAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetThirdPartyUserTask_Factory create(
      a_2<ThirdPartyAPI> thirdPartyAPIProvider, a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetThirdPartyUserTask_Factory(thirdPartyAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetThirdPartyUserTask newInstance(ThirdPartyAPI thirdPartyAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetThirdPartyUserTask(thirdPartyAPI, globalErrorReceiver);
  }
}
