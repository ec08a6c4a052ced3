/*
 * Picks the NetworkCallbackStrategy by handing both candidates, fallback and preferred, to
 * SessionModule.providesNetworkCallbackStrategy. Unlike the other factories here, get() passes the
 * Provider objects themselves rather than calling get() on them. Neither strategy is built by this
 * factory; SessionModule decides which provider to invoke, if any. The chosen strategy is checked
 * for null before it is returned.
 */
package org.gallarel.android.sdk.internal.session;

import org.gallarel.android.sdk.internal.network.FallbackNetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.NetworkCallbackStrategy;
import org.gallarel.android.sdk.internal.network.PreferredNetworkCallbackStrategy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesNetworkCallbackStrategyFactory implements Factory<NetworkCallbackStrategy> {
  private final Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider;

  private final Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider;

  public SessionModule_ProvidesNetworkCallbackStrategyFactory(
      Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider,
      Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    this.fallbackNetworkCallbackStrategyProvider = fallbackNetworkCallbackStrategyProvider;
    this.preferredNetworkCallbackStrategyProvider = preferredNetworkCallbackStrategyProvider;
  }

  @Override
  public NetworkCallbackStrategy get() {
    // Passing providers leaves the construction of each strategy to SessionModule, which may call
    // one, both or neither of them.
    return providesNetworkCallbackStrategy(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider);
  }

  public static SessionModule_ProvidesNetworkCallbackStrategyFactory create(
      Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider,
      Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    return new SessionModule_ProvidesNetworkCallbackStrategyFactory(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider);
  }

  /**
   * Callers of this static form must also pass providers, not strategies that are already built.
   */
  public static NetworkCallbackStrategy providesNetworkCallbackStrategy(Provider<FallbackNetworkCallbackStrategy> fallbackNetworkCallbackStrategyProvider, Provider<PreferredNetworkCallbackStrategy> preferredNetworkCallbackStrategyProvider) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesNetworkCallbackStrategy(fallbackNetworkCallbackStrategyProvider, preferredNetworkCallbackStrategyProvider));
  }
}
