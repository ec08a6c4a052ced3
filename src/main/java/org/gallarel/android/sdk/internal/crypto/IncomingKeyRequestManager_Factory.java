/*
 * Assembles IncomingKeyRequestManager from nine dependencies: credentials, the crypto store, the
 * Olm session action, an MXOlmDevice, crypto configuration, the message encrypter, dispatchers,
 * the to-device send task and a clock. Construction has two stages. The constructor and create
 * only record providers, then get() resolves them all and forwards the values to newInstance,
 * which calls the manager's constructor directly. The MXOlmDevice it needs is the type
 * MXOlmDevice_Factory builds from a store, two session stores and a clock. Each get() yields a new
 * manager.
 */
package org.gallarel.android.sdk.internal.crypto;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.api.auth.data.Credentials;
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig;
import org.gallarel.android.sdk.internal.crypto.actions.EnsureOlmSessionsForDevicesAction;
import org.gallarel.android.sdk.internal.crypto.actions.MessageEncrypter;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.crypto.tasks.SendToDeviceTask;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IncomingKeyRequestManager_Factory implements Factory<IncomingKeyRequestManager> {
  private final Provider<Credentials> credentialsProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  private final Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider;

  /**
   * Only this MXOlmDevice dependency ties the manager to the device and session-store types built
   * in this package. Every other dependency is imported from other packages.
   */
  private final Provider<MXOlmDevice> olmDeviceProvider;

  private final Provider<MXCryptoConfig> cryptoConfigProvider;

  private final Provider<MessageEncrypter> messageEncrypterProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<SendToDeviceTask> sendToDeviceTaskProvider;

  private final Provider<Clock> clockProvider;

  /**
   * The parameter order here differs from EventDecryptor_Factory even where the types overlap.
   * Wiring copied between factories must follow each constructor's own order.
   */
  public IncomingKeyRequestManager_Factory(Provider<Credentials> credentialsProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider,
      Provider<MXOlmDevice> olmDeviceProvider, Provider<MXCryptoConfig> cryptoConfigProvider,
      Provider<MessageEncrypter> messageEncrypterProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider, Provider<Clock> clockProvider) {
    this.credentialsProvider = credentialsProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
    this.ensureOlmSessionsForDevicesActionProvider = ensureOlmSessionsForDevicesActionProvider;
    this.olmDeviceProvider = olmDeviceProvider;
    this.cryptoConfigProvider = cryptoConfigProvider;
    this.messageEncrypterProvider = messageEncrypterProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.sendToDeviceTaskProvider = sendToDeviceTaskProvider;
    this.clockProvider = clockProvider;
  }

  public static IncomingKeyRequestManager_Factory create(
      Provider<Credentials> credentialsProvider, Provider<IMXCryptoStore> cryptoStoreProvider,
      Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider,
      Provider<MXOlmDevice> olmDeviceProvider, Provider<MXCryptoConfig> cryptoConfigProvider,
      Provider<MessageEncrypter> messageEncrypterProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider, Provider<Clock> clockProvider) {
    return new IncomingKeyRequestManager_Factory(credentialsProvider, cryptoStoreProvider, ensureOlmSessionsForDevicesActionProvider, olmDeviceProvider, cryptoConfigProvider, messageEncrypterProvider, coroutineDispatchersProvider, sendToDeviceTaskProvider, clockProvider);
  }

  /**
   * Lets a caller with already-resolved dependencies build a manager without any providers. This
   * method adds no validation of its own.
   */
  public static IncomingKeyRequestManager newInstance(Credentials credentials,
      IMXCryptoStore cryptoStore,
      EnsureOlmSessionsForDevicesAction ensureOlmSessionsForDevicesAction, MXOlmDevice olmDevice,
      MXCryptoConfig cryptoConfig, MessageEncrypter messageEncrypter,
      MatrixCoroutineDispatchers coroutineDispatchers, SendToDeviceTask sendToDeviceTask,
      Clock clock) {
    return new IncomingKeyRequestManager(credentials, cryptoStore, ensureOlmSessionsForDevicesAction, olmDevice, cryptoConfig, messageEncrypter, coroutineDispatchers, sendToDeviceTask, clock);
  }

  @Override
  public IncomingKeyRequestManager get() {
    // Resolves the nine providers left to right in the constructor's order. If any provider
    // throws, no manager is constructed.
    return newInstance(credentialsProvider.get(), cryptoStoreProvider.get(), ensureOlmSessionsForDevicesActionProvider.get(), olmDeviceProvider.get(), cryptoConfigProvider.get(), messageEncrypterProvider.get(), coroutineDispatchersProvider.get(), sendToDeviceTaskProvider.get(), clockProvider.get());
  }
}
