/*
 * Builds a CallEventProcessor around a CallSignalingHandler. The handler provider is stored once
 * and read on every get(), and that value is forwarded through newInstance to the constructor.
 */
package org.gallarel.android.sdk.internal.session.call;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CallEventProcessor_Factory implements Factory<CallEventProcessor> {
  private final Provider<CallSignalingHandler> callSignalingHandlerProvider;

  public CallEventProcessor_Factory(
      Provider<CallSignalingHandler> callSignalingHandlerProvider) {
    this.callSignalingHandlerProvider = callSignalingHandlerProvider;
  }

  @Override
  public CallEventProcessor get() {
    // Each call asks the provider for a handler. Whether that is the same handler each time
    // depends on the provider, not on this factory.
    return newInstance(callSignalingHandlerProvider.get());
  }

  public static CallEventProcessor_Factory create(
      Provider<CallSignalingHandler> callSignalingHandlerProvider) {
    return new CallEventProcessor_Factory(callSignalingHandlerProvider);
  }

  public static CallEventProcessor newInstance(CallSignalingHandler callSignalingHandler) {
    return new CallEventProcessor(callSignalingHandler);
  }
}
