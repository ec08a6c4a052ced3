/*
 * Creates a DefaultGetTurnServerTask from a VoipApi and a GlobalErrorReceiver. get() reads both
 * stored providers on each call and passes them to newInstance, which is also available for static
 * use.
 */
package org.gallarel.android.sdk.internal.session.call;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetTurnServerTask_Factory implements Factory<DefaultGetTurnServerTask> {
  private final Provider<VoipApi> voipApiProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetTurnServerTask_Factory(Provider<VoipApi> voipApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.voipApiProvider = voipApiProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetTurnServerTask get() {
    // The VoipApi comes first and the error receiver second, as DefaultGetTurnServerTask's
    // constructor expects.
    return newInstance(voipApiProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetTurnServerTask_Factory create(Provider<VoipApi> voipApiProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetTurnServerTask_Factory(voipApiProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetTurnServerTask newInstance(VoipApi voipApi,
      GlobalErrorReceiver globalErrorReceiver) {
    // Plain constructor call with no null check on the result.
    return new DefaultGetTurnServerTask(voipApi, globalErrorReceiver);
  }
}
