/*
 * Supplies DefaultComputeTrustTask objects through Dagger's Factory interface. The constructor
 * only stores three providers, and nothing is resolved until get(). get() pulls the crypto store,
 * the user id string and the coroutine dispatchers, in that order, and hands them to newInstance.
 * create() wraps providers in a factory, while newInstance() builds a task directly from values
 * that are already resolved.
 */
package org.gallarel.android.sdk.internal.crypto.crosssigning;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultComputeTrustTask_Factory implements Factory<DefaultComputeTrustTask> {
  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  private final Provider<String> userIdProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  public DefaultComputeTrustTask_Factory(Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<String> userIdProvider, Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider) {
    this.cryptoStoreProvider = cryptoStoreProvider;
    this.userIdProvider = userIdProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
  }

  @Override
  public DefaultComputeTrustTask get() {
    // Each call constructs a fresh task. The user id is typed only as String, so which string
    // arrives is decided by the Provider passed in, not by this class.
    return newInstance(cryptoStoreProvider.get(), userIdProvider.get(), coroutineDispatchersProvider.get());
  }

  public static DefaultComputeTrustTask_Factory create(
      Provider<IMXCryptoStore> cryptoStoreProvider, Provider<String> userIdProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider) {
    return new DefaultComputeTrustTask_Factory(cryptoStoreProvider, userIdProvider, coroutineDispatchersProvider);
  }

  public static DefaultComputeTrustTask newInstance(IMXCryptoStore cryptoStore, String userId,
      MatrixCoroutineDispatchers coroutineDispatchers) {
    return new DefaultComputeTrustTask(cryptoStore, userId, coroutineDispatchers);
  }
}
