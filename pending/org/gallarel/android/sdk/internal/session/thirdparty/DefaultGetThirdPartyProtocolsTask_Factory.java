/*
 * Builds DefaultGetThirdPartyProtocolsTask objects from two a_2 values set at construction, one
 * for ThirdPartyAPI and one for GlobalErrorReceiver. Callers either construct the class or use
 * create, then call get, which reads one value from each and passes both to newInstance.
 * newInstance can also be called directly with ready values, which skips the a_2 lookups.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import xg.a_2;

import zf.d_2;

public final class DefaultGetThirdPartyProtocolsTask_Factory implements d_2<DefaultGetThirdPartyProtocolsTask> {
  private final a_2<ThirdPartyAPI> thirdPartyAPIProvider;

  private final a_2<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetThirdPartyProtocolsTask_Factory(a_2<ThirdPartyAPI> thirdPartyAPIProvider,
      a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.thirdPartyAPIProvider = thirdPartyAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetThirdPartyProtocolsTask get() {
    // Each call reads both sources again and builds a new task, so no task is cached here.
    return newInstance(thirdPartyAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetThirdPartyProtocolsTask_Factory create(
      a_2<ThirdPartyAPI> thirdPartyAPIProvider, a_2<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetThirdPartyProtocolsTask_Factory(thirdPartyAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetThirdPartyProtocolsTask newInstance(ThirdPartyAPI thirdPartyAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetThirdPartyProtocolsTask(thirdPartyAPI, globalErrorReceiver);
  }
}
