/*
 * Builds MyDeviceInfoHolder from credentials, the crypto store and an MXOlmDevice, resolving each
 * through its provider when get() is called. Because an MXOlmDevice is required, that type must be
 * obtainable first. Each get() constructs a fresh holder.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MyDeviceInfoHolder_Factory implements Factory<MyDeviceInfoHolder> {
  private final Provider<Credentials> credentialsProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  private final Provider<MXOlmDevice> olmDeviceProvider;

  public MyDeviceInfoHolder_Factory(Provider<Credentials> credentialsProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider, Provider<MXOlmDevice> olmDeviceProvider) {
    this.credentialsProvider = credentialsProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
    this.olmDeviceProvider = olmDeviceProvider;
  }

  public static MyDeviceInfoHolder_Factory create(Provider<Credentials> credentialsProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider, Provider<MXOlmDevice> olmDeviceProvider) {
    return new MyDeviceInfoHolder_Factory(credentialsProvider, cryptoStoreProvider, olmDeviceProvider);
  }

  public static MyDeviceInfoHolder newInstance(Credentials credentials,
      IMXCryptoStore cryptoStore, MXOlmDevice olmDevice) {
    // Bypasses the providers entirely, so callers can pass objects they built by hand, in the
    // order credentials, store, device.
    return new MyDeviceInfoHolder(credentials, cryptoStore, olmDevice);
  }

  @Override
  public MyDeviceInfoHolder get() {
    return newInstance(credentialsProvider.get(), cryptoStoreProvider.get(), olmDeviceProvider.get());
  }
}
