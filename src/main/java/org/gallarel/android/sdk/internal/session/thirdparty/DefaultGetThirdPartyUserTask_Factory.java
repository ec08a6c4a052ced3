/*
 * Builds DefaultGetThirdPartyUserTask objects from a Provider for ThirdPartyAPI and a Provider for
 * GlobalErrorReceiver, both fixed at construction. get reads one value from each and passes them
 * to newInstance, which calls the task constructor. create is a static shortcut for the
 * constructor.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetThirdPartyUserTask_Factory implements Factory<DefaultGetThirdPartyUserTask> {
  private final Provider<ThirdPartyAPI> thirdPartyAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetThirdPartyUserTask_Factory(Provider<ThirdPartyAPI> thirdPartyAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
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
      Provider<ThirdPartyAPI> thirdPartyAPIProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetThirdPartyUserTask_Factory(thirdPartyAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetThirdPartyUserTask newInstance(ThirdPartyAPI thirdPartyAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetThirdPartyUserTask(thirdPartyAPI, globalErrorReceiver);
  }
}
