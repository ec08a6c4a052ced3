/*
 * Builds CrossSigningOlm objects for Dagger by holding a Provider for the crypto store. Each get()
 * resolves that provider and passes the store to newInstance, which calls the constructor.
 */
package org.gallarel.android.sdk.internal.crypto.crosssigning;

import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CrossSigningOlm_Factory implements Factory<CrossSigningOlm> {
  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  public CrossSigningOlm_Factory(Provider<IMXCryptoStore> cryptoStoreProvider) {
    this.cryptoStoreProvider = cryptoStoreProvider;
  }

  @Override
  public CrossSigningOlm get() {
    // The store is resolved at call time, not when the factory is built, so each get() constructs
    // a new CrossSigningOlm.
    return newInstance(cryptoStoreProvider.get());
  }

  public static CrossSigningOlm_Factory create(Provider<IMXCryptoStore> cryptoStoreProvider) {
    return new CrossSigningOlm_Factory(cryptoStoreProvider);
  }

  public static CrossSigningOlm newInstance(IMXCryptoStore cryptoStore) {
    return new CrossSigningOlm(cryptoStore);
  }
}
