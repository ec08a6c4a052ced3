/*
 * Builds WorkManagerProvider objects by calling its constructor with four dependencies: the
 * Android Context, a session id string, the coroutine dispatchers and the session CoroutineScope.
 * The factory only stores providers, and get() resolves all four at call time. newInstance does
 * the actual construction, so other code can build an instance from plain values without any
 * providers.
 */
package org.gallarel.android.sdk.internal.di;

import android.content.Context;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class WorkManagerProvider_Factory implements Factory<WorkManagerProvider> {
  private final Provider<Context> contextProvider;

  private final Provider<String> sessionIdProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<CoroutineScope> sessionScopeProvider;

  public WorkManagerProvider_Factory(Provider<Context> contextProvider,
      Provider<String> sessionIdProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> sessionScopeProvider) {
    this.contextProvider = contextProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.sessionScopeProvider = sessionScopeProvider;
  }

  @Override
  public WorkManagerProvider get() {
    // Each get() returns a new WorkManagerProvider. The four providers are read in constructor
    // order, and nothing is cached here.
    return newInstance(contextProvider.get(), sessionIdProvider.get(), coroutineDispatchersProvider.get(), sessionScopeProvider.get());
  }

  public static WorkManagerProvider_Factory create(Provider<Context> contextProvider,
      Provider<String> sessionIdProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<CoroutineScope> sessionScopeProvider) {
    return new WorkManagerProvider_Factory(contextProvider, sessionIdProvider, coroutineDispatchersProvider, sessionScopeProvider);
  }

  public static WorkManagerProvider newInstance(Context context, String sessionId,
      MatrixCoroutineDispatchers coroutineDispatchers, CoroutineScope sessionScope) {
    // Neither the arguments nor the result go through a null check as the module-backed factories
    // do, since this calls a constructor, which cannot return null.
    return new WorkManagerProvider(context, sessionId, coroutineDispatchers, sessionScope);
  }
}
