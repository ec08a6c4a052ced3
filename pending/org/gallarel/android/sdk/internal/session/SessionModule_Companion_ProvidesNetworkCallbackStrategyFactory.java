/*
 * Chooses the NetworkCallbackStrategy for the session between two candidates,
 * FallbackNetworkCallbackStrategy and PreferredNetworkCallbackStrategy. Unlike the other factories
 * here, get passes the two providers themselves rather than calling get on them. Creating either
 * strategy is therefore left to SessionModule.Companion, and only the strategy it asks for needs
 * to be built.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.internal.network.FallbackNetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.NetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.PreferredNetworkCallbackStrategy;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesNetworkCallbackStrategyFactory implements Factory<NetworkCallbackStrategy> {
  private final Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider;

  private final Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider;

  public SessionModule_Companion_ProvidesNetworkCallbackStrategyFactory(
      Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider,
      Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    this.fallbackNetworkCallbackStrategyProvider = fallbackNetworkCallbackStrategyProvider;
    this.preferredNetworkCallbackStrategyProvider = preferredNetworkCallbackStrategyProvider;
  }

  @Override
  public NetworkCallbackStrategy get() {
    // No provider get call happens here; the providers are forwarded as they are, so neither
    // candidate strategy is created by this factory.
    return providesNetworkCallbackStrategy(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider);
  }

  public static SessionModule_Companion_ProvidesNetworkCallbackStrategyFactory create(
      Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider,
      Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    return new SessionModule_Companion_ProvidesNetworkCallbackStrategyFactory(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider);
  }

  /**
   * The parameters are providers, not instances. A caller of this static method must supply
   * Provider objects, and construction is deferred until SessionModule.Companion decides which one
   * to call.
   */
  public static NetworkCallbackStrategy providesNetworkCallbackStrategy(
      Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider,
      Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesNetworkCallbackStrategy(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider));
  }
}
