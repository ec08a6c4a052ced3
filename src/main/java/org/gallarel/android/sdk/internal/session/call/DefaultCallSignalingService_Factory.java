/*
 * Builds a DefaultCallSignalingService from a CallSignalingHandler, an MxCallFactory, an
 * ActiveCallHandler and a TurnServerDataSource. The providers are fixed at construction, and each
 * get() pulls one value from each, in constructor order, before calling newInstance.
 * CallSignalingHandler_Factory also consumes MxCallFactory and ActiveCallHandler providers, so
 * whether both see the same instances depends on what providers are supplied here.
 */
package org.gallarel.android.sdk.internal.session.call;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultCallSignalingService_Factory implements Factory<DefaultCallSignalingService> {
  private final Provider<CallSignalingHandler> callSignalingHandlerProvider;

  private final Provider<MxCallFactory> mxCallFactoryProvider;

  /**
   * This is separate from the handler's own ActiveCallHandler dependency. The service receives its
   * own value from this provider.
   */
  private final Provider<ActiveCallHandler> activeCallHandlerProvider;

  private final Provider<TurnServerDataSource> turnServerDataSourceProvider;

  public DefaultCallSignalingService_Factory(
      Provider<CallSignalingHandler> callSignalingHandlerProvider,
      Provider<MxCallFactory> mxCallFactoryProvider,
      Provider<ActiveCallHandler> activeCallHandlerProvider,
      Provider<TurnServerDataSource> turnServerDataSourceProvider) {
    this.callSignalingHandlerProvider = callSignalingHandlerProvider;
    this.mxCallFactoryProvider = mxCallFactoryProvider;
    this.activeCallHandlerProvider = activeCallHandlerProvider;
    this.turnServerDataSourceProvider = turnServerDataSourceProvider;
  }

  @Override
  public DefaultCallSignalingService get() {
    // All four providers are read on every call. The argument order must stay aligned with
    // newInstance and the service constructor.
    return newInstance(callSignalingHandlerProvider.get(), mxCallFactoryProvider.get(), activeCallHandlerProvider.get(), turnServerDataSourceProvider.get());
  }

  public static DefaultCallSignalingService_Factory create(
      Provider<CallSignalingHandler> callSignalingHandlerProvider,
      Provider<MxCallFactory> mxCallFactoryProvider,
      Provider<ActiveCallHandler> activeCallHandlerProvider,
      Provider<TurnServerDataSource> turnServerDataSourceProvider) {
    return new DefaultCallSignalingService_Factory(callSignalingHandlerProvider, mxCallFactoryProvider, activeCallHandlerProvider, turnServerDataSourceProvider);
  }

  public static DefaultCallSignalingService newInstance(CallSignalingHandler callSignalingHandler,
      MxCallFactory mxCallFactory, ActiveCallHandler activeCallHandler,
      TurnServerDataSource turnServerDataSource) {
    // Direct construction path. The four parameter types are all different, so a reordering
    // mistake would fail to compile.
    return new DefaultCallSignalingService(callSignalingHandler, mxCallFactory, activeCallHandler, turnServerDataSource);
  }
}
