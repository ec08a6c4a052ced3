/*
 * Assembles OutgoingKeyRequestManager from two strings, the crypto store, dispatchers, crypto
 * config, an InboundGroupSessionStore, the to-device send task, a DeviceListManager and a
 * per-session backup query rate limiter. Providers are stored at construction and read only in
 * get(). get() resolves them left to right and passes the values to newInstance for a direct
 * constructor call. Each get() returns a new manager.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.crypto.tasks.SendToDeviceTask;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class OutgoingKeyRequestManager_Factory implements Factory<OutgoingKeyRequestManager> {
  /**
   * sessionIdProvider and myUserIdProvider share the type Provider<String>, so the compiler
   * cannot catch them being swapped. Their positions in every constructor and call in this class
   * must stay aligned.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<String> myUserIdProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<MXCryptoConfig> cryptoConfigProvider;

  private final Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider;

  private final Provider<SendToDeviceTask> sendToDeviceTaskProvider;

  private final Provider<DeviceListManager> deviceListManagerProvider;

  private final Provider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider;

  /**
   * Callers must pass the session id provider first and the user id provider second. Reversing
   * them still compiles and yields a manager with the two values exchanged.
   */
  public OutgoingKeyRequestManager_Factory(Provider<String> sessionIdProvider,
      Provider<String> myUserIdProvider, Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<MXCryptoConfig> cryptoConfigProvider,
      Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider) {
    this.sessionIdProvider = sessionIdProvider;
    this.myUserIdProvider = myUserIdProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.cryptoConfigProvider = cryptoConfigProvider;
    this.inboundGroupSessionStoreProvider = inboundGroupSessionStoreProvider;
    this.sendToDeviceTaskProvider = sendToDeviceTaskProvider;
    this.deviceListManagerProvider = deviceListManagerProvider;
    this.perSessionBackupQueryRateLimiterProvider = perSessionBackupQueryRateLimiterProvider;
  }

  public static OutgoingKeyRequestManager_Factory create(Provider<String> sessionIdProvider,
      Provider<String> myUserIdProvider, Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<MXCryptoConfig> cryptoConfigProvider,
      Provider<InboundGroupSessionStore> inboundGroupSessionStoreProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider) {
    return new OutgoingKeyRequestManager_Factory(sessionIdProvider, myUserIdProvider, cryptoStoreProvider, coroutineDispatchersProvider, cryptoConfigProvider, inboundGroupSessionStoreProvider, sendToDeviceTaskProvider, deviceListManagerProvider, perSessionBackupQueryRateLimiterProvider);
  }

  /**
   * The same ordering rule holds for the plain strings: sessionId comes before myUserId, and both
   * reach the OutgoingKeyRequestManager constructor unchanged.
   */
  public static OutgoingKeyRequestManager newInstance(String sessionId, String myUserId,
      IMXCryptoStore cryptoStore, MatrixCoroutineDispatchers coroutineDispatchers,
      MXCryptoConfig cryptoConfig, InboundGroupSessionStore inboundGroupSessionStore,
      SendToDeviceTask sendToDeviceTask, DeviceListManager deviceListManager,
      PerSessionBackupQueryRateLimiter perSessionBackupQueryRateLimiter) {
    return new OutgoingKeyRequestManager(sessionId, myUserId, cryptoStore, coroutineDispatchers, cryptoConfig, inboundGroupSessionStore, sendToDeviceTask, deviceListManager, perSessionBackupQueryRateLimiter);
  }

  @Override
  public OutgoingKeyRequestManager get() {
    // Example: with a session id provider giving "S" and a user id provider giving "U", this
    // passes ("S", "U", ...) to the constructor. The remaining seven providers are read in the
    // order store, dispatchers, config, inbound store, send task, device list, rate limiter.
    return newInstance(sessionIdProvider.get(), myUserIdProvider.get(), cryptoStoreProvider.get(), coroutineDispatchersProvider.get(), cryptoConfigProvider.get(), inboundGroupSessionStoreProvider.get(), sendToDeviceTaskProvider.get(), deviceListManagerProvider.get(), perSessionBackupQueryRateLimiterProvider.get());
  }
}
