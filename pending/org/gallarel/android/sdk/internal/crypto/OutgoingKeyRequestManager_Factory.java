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

import providers.ValueProvider;

import factories.InstanceFactory;

public final class OutgoingKeyRequestManager_Factory implements InstanceFactory<OutgoingKeyRequestManager> {
  /**
   * sessionIdProvider and myUserIdProvider share the type ValueProvider<String>, so the compiler
   * cannot catch them being swapped. Their positions in every constructor and call in this class
   * must stay aligned.
   */
  private final ValueProvider<String> sessionIdProvider;

  private final ValueProvider<String> myUserIdProvider;

  private final ValueProvider<IMXCryptoStore> cryptoStoreProvider;

  private final ValueProvider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final ValueProvider<MXCryptoConfig> cryptoConfigProvider;

  private final ValueProvider<InboundGroupSessionStore> inboundGroupSessionStoreProvider;

  private final ValueProvider<SendToDeviceTask> sendToDeviceTaskProvider;

  private final ValueProvider<DeviceListManager> deviceListManagerProvider;

  private final ValueProvider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider;

  /**
   * Callers must pass the session id provider first and the user id provider second. Reversing
   * them still compiles and yields a manager with the two values exchanged.
   */
  public OutgoingKeyRequestManager_Factory(ValueProvider<String> sessionIdProvider,
      ValueProvider<String> myUserIdProvider, ValueProvider<IMXCryptoStore> cryptoStoreProvider,
      ValueProvider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      ValueProvider<MXCryptoConfig> cryptoConfigProvider,
      ValueProvider<InboundGroupSessionStore> inboundGroupSessionStoreProvider,
      ValueProvider<SendToDeviceTask> sendToDeviceTaskProvider,
      ValueProvider<DeviceListManager> deviceListManagerProvider,
      ValueProvider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider) {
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

  public static OutgoingKeyRequestManager_Factory create(ValueProvider<String> sessionIdProvider,
      ValueProvider<String> myUserIdProvider, ValueProvider<IMXCryptoStore> cryptoStoreProvider,
      ValueProvider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      ValueProvider<MXCryptoConfig> cryptoConfigProvider,
      ValueProvider<InboundGroupSessionStore> inboundGroupSessionStoreProvider,
      ValueProvider<SendToDeviceTask> sendToDeviceTaskProvider,
      ValueProvider<DeviceListManager> deviceListManagerProvider,
      ValueProvider<PerSessionBackupQueryRateLimiter> perSessionBackupQueryRateLimiterProvider) {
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
