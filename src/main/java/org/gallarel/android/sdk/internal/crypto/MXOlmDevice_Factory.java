/*
 * Builds MXOlmDevice from a crypto store, an OlmSessionStore, an InboundGroupSessionStore and a
 * clock. Both session-store types come from factories in this package that also take an
 * IMXCryptoStore. MXOlmDevice is in turn required by the signer, device-info holder, key uploader
 * and incoming request manager factories, so it sits in the middle of this construction graph.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MXOlmDevice_Factory implements Factory<MXOlmDevice> {
  private final Provider<IMXCryptoStore> storeProvider;

  private final Provider<OlmSessionStore> olmSessionStoreProvider;

  private final Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider;

  private final Provider<Clock> clockProvider;

  public MXOlmDevice_Factory(Provider<IMXCryptoStore> storeProvider,
      Provider<OlmSessionStore> olmSessionStoreProvider,
      Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider, Provider<Clock> clockProvider) {
    this.storeProvider = storeProvider;
    this.olmSessionStoreProvider = olmSessionStoreProvider;
    this.inboundGroupSessionStoreProvider = inboundGroupSessionStoreProvider;
    this.clockProvider = clockProvider;
  }

  public static MXOlmDevice_Factory create(Provider<IMXCryptoStore> storeProvider,
      Provider<OlmSessionStore> olmSessionStoreProvider,
      Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider, Provider<Clock> clockProvider) {
    return new MXOlmDevice_Factory(storeProvider, olmSessionStoreProvider, inboundGroupSessionStoreProvider, clockProvider);
  }

  public static MXOlmDevice newInstance(IMXCryptoStore store, OlmSessionStore olmSessionStore,
      InboundGroupSessionStore inboundGroupSessionStore, Clock clock) {
    return new MXOlmDevice(store, olmSessionStore, inboundGroupSessionStore, clock);
  }

  @Override
  public MXOlmDevice get() {
    // Resolves the four providers in constructor order and returns a new MXOlmDevice on every
    // call. Nothing here ties the store given to the device to the stores the two session stores
    // were built with.
    return newInstance(storeProvider.get(), olmSessionStoreProvider.get(), inboundGroupSessionStoreProvider.get(), clockProvider.get());
  }
}
