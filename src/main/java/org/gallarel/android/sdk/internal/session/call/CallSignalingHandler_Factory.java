/*
 * Assembles a CallSignalingHandler from an ActiveCallHandler, an MxCallFactory, the user id string
 * and a Clock. The four providers are captured at construction. Each get() reads every one in
 * order and forwards the values to newInstance, which matches the handler's constructor.
 */
package org.gallarel.android.sdk.internal.session.call;

import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CallSignalingHandler_Factory implements Factory<CallSignalingHandler> {
  private final Provider<ActiveCallHandler> activeCallHandlerProvider;

  private final Provider<MxCallFactory> mxCallFactoryProvider;

  /**
   * A bare Provider<String>, so it can't be told apart from other string sources by type. Its
   * third position in create() and the constructor is what makes it the user id.
   */
  private final Provider<String> userIdProvider;

  private final Provider<Clock> clockProvider;

  public CallSignalingHandler_Factory(Provider<ActiveCallHandler> activeCallHandlerProvider,
      Provider<MxCallFactory> mxCallFactoryProvider, Provider<String> userIdProvider,
      Provider<Clock> clockProvider) {
    this.activeCallHandlerProvider = activeCallHandlerProvider;
    this.mxCallFactoryProvider = mxCallFactoryProvider;
    this.userIdProvider = userIdProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public CallSignalingHandler get() {
    // Providers are read left to right, in the same order as the CallSignalingHandler constructor
    // parameters.
    return newInstance(activeCallHandlerProvider.get(), mxCallFactoryProvider.get(), userIdProvider.get(), clockProvider.get());
  }

  public static CallSignalingHandler_Factory create(
      Provider<ActiveCallHandler> activeCallHandlerProvider,
      Provider<MxCallFactory> mxCallFactoryProvider, Provider<String> userIdProvider,
      Provider<Clock> clockProvider) {
    return new CallSignalingHandler_Factory(activeCallHandlerProvider, mxCallFactoryProvider, userIdProvider, clockProvider);
  }

  public static CallSignalingHandler newInstance(ActiveCallHandler activeCallHandler,
      MxCallFactory mxCallFactory, String userId, Clock clock) {
    // Callers holding the four values can build the handler directly here. Putting the wrong
    // String in the userId slot would still compile.
    return new CallSignalingHandler(activeCallHandler, mxCallFactory, userId, clock);
  }
}
