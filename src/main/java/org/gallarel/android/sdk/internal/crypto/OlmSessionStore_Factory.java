/*
 * Builds OlmSessionStore from a single IMXCryptoStore supplied by a provider. get() resolves the
 * store and constructs a new OlmSessionStore each time, and MXOlmDevice_Factory consumes this
 * type.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OlmSessionStore_Factory implements Factory<OlmSessionStore> {
  private final Provider<IMXCryptoStore> storeProvider;

  public OlmSessionStore_Factory(Provider<IMXCryptoStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  public static OlmSessionStore_Factory create(Provider<IMXCryptoStore> storeProvider) {
    return new OlmSessionStore_Factory(storeProvider);
  }

  public static OlmSessionStore newInstance(IMXCryptoStore store) {
    return new OlmSessionStore(store);
  }

  @Override
  public OlmSessionStore get() {
    // Whatever the store provider returns or throws reaches the caller directly, because this
    // method adds no check of its own.
    return newInstance(storeProvider.get());
  }
}
