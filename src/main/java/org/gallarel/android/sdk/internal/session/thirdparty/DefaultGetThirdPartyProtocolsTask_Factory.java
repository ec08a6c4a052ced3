/*
 * Builds DefaultGetThirdPartyProtocolsTask objects from two Provider values set at construction, one
 * for ThirdPartyAPI and one for GlobalErrorReceiver. Callers either construct the class or use
 * create, then call get, which reads one value from each and passes both to newInstance.
 * newInstance can also be called directly with ready values, which skips the Provider lookups.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetThirdPartyProtocolsTask_Factory implements Factory<DefaultGetThirdPartyProtocolsTask> {
  private final Provider<ThirdPartyAPI> thirdPartyAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetThirdPartyProtocolsTask_Factory(Provider<ThirdPartyAPI> thirdPartyAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.thirdPartyAPIProvider = thirdPartyAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetThirdPartyProtocolsTask get() {
    // Each call reads both sources again and builds a new task, so no task is cached here.
    return newInstance(thirdPartyAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetThirdPartyProtocolsTask_Factory create(
      Provider<ThirdPartyAPI> thirdPartyAPIProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetThirdPartyProtocolsTask_Factory(thirdPartyAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetThirdPartyProtocolsTask newInstance(ThirdPartyAPI thirdPartyAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetThirdPartyProtocolsTask(thirdPartyAPI, globalErrorReceiver);
  }
}
