/*
 * Builds InboundGroupSessionStore from a crypto store, a coroutine scope and a dispatcher set,
 * each drawn from its provider at get() time. MXOlmDevice_Factory and
 * OutgoingKeyRequestManager_Factory both take an InboundGroupSessionStore provider, so an instance
 * of this type must be obtainable before either of their get() calls can succeed.
 */
package org.gallarel.android.sdk.internal.crypto;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class InboundGroupSessionStore_Factory implements Factory<InboundGroupSessionStore> {
  private final Provider<IMXCryptoStore> storeProvider;

  private final Provider<CoroutineScope> cryptoCoroutineScopeProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  public InboundGroupSessionStore_Factory(Provider<IMXCryptoStore> storeProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider) {
    this.storeProvider = storeProvider;
    this.cryptoCoroutineScopeProvider = cryptoCoroutineScopeProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
  }

  public static InboundGroupSessionStore_Factory create(Provider<IMXCryptoStore> storeProvider,
      Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider) {
    return new InboundGroupSessionStore_Factory(storeProvider, cryptoCoroutineScopeProvider, coroutineDispatchersProvider);
  }

  public static InboundGroupSessionStore newInstance(IMXCryptoStore store,
      CoroutineScope cryptoCoroutineScope, MatrixCoroutineDispatchers coroutineDispatchers) {
    return new InboundGroupSessionStore(store, cryptoCoroutineScope, coroutineDispatchers);
  }

  @Override
  public InboundGroupSessionStore get() {
    // Each call resolves all three providers and builds a new InboundGroupSessionStore. A caller
    // that wants one shared store must cache the result itself.
    return newInstance(storeProvider.get(), cryptoCoroutineScopeProvider.get(), coroutineDispatchersProvider.get());
  }
}
