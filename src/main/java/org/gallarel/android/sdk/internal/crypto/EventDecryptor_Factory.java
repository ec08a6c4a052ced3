/*
 * Builds EventDecryptor objects by pairing nine value providers with the nine constructor
 * parameters. The constructor only stores the providers, and get() resolves them. get() pulls one
 * value from each provider in parameter order and hands them to newInstance. create is a static
 * shortcut for the constructor. newInstance lets callers that already hold the resolved values
 * skip the providers. The factory keeps no mutable state, so each get() call builds a new
 * EventDecryptor from whatever the providers return at that moment.
 */
package org.gallarel.android.sdk.internal.crypto;

import kotlinx.coroutines.CoroutineScope;

import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers;
import org.gallarel.android.sdk.internal.crypto.actions.EnsureOlmSessionsForDevicesAction;
import org.gallarel.android.sdk.internal.crypto.actions.MessageEncrypter;
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore;
import org.gallarel.android.sdk.internal.crypto.tasks.SendToDeviceTask;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EventDecryptor_Factory implements Factory<EventDecryptor> {
  /**
   * Providers are kept instead of values, so each dependency is looked up only when get() runs,
   * not when the factory is wired.
   */
  private final Provider<CoroutineScope> cryptoCoroutineScopeProvider;

  private final Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<RoomDecryptorProvider> roomDecryptorProvider;

  private final Provider<MessageEncrypter> messageEncrypterProvider;

  private final Provider<SendToDeviceTask> sendToDeviceTaskProvider;

  private final Provider<DeviceListManager> deviceListManagerProvider;

  private final Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider;

  private final Provider<IMXCryptoStore> cryptoStoreProvider;

  /**
   * Stores the providers as given with no null check. A null provider only shows up as a
   * NullPointerException on the first get().
   */
  public EventDecryptor_Factory(Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider, Provider<Clock> clockProvider,
      Provider<RoomDecryptorProvider> roomDecryptorProvider,
      Provider<MessageEncrypter> messageEncrypterProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider) {
    this.cryptoCoroutineScopeProvider = cryptoCoroutineScopeProvider;
    this.coroutineDispatchersProvider = coroutineDispatchersProvider;
    this.clockProvider = clockProvider;
    this.roomDecryptorProvider = roomDecryptorProvider;
    this.messageEncrypterProvider = messageEncrypterProvider;
    this.sendToDeviceTaskProvider = sendToDeviceTaskProvider;
    this.deviceListManagerProvider = deviceListManagerProvider;
    this.ensureOlmSessionsForDevicesActionProvider = ensureOlmSessionsForDevicesActionProvider;
    this.cryptoStoreProvider = cryptoStoreProvider;
  }

  public static EventDecryptor_Factory create(
      Provider<CoroutineScope> cryptoCoroutineScopeProvider,
      Provider<MatrixCoroutineDispatchers> coroutineDispatchersProvider, Provider<Clock> clockProvider,
      Provider<RoomDecryptorProvider> roomDecryptorProvider,
      Provider<MessageEncrypter> messageEncrypterProvider,
      Provider<SendToDeviceTask> sendToDeviceTaskProvider,
      Provider<DeviceListManager> deviceListManagerProvider,
      Provider<EnsureOlmSessionsForDevicesAction> ensureOlmSessionsForDevicesActionProvider,
      Provider<IMXCryptoStore> cryptoStoreProvider) {
    return new EventDecryptor_Factory(cryptoCoroutineScopeProvider, coroutineDispatchersProvider, clockProvider, roomDecryptorProvider, messageEncrypterProvider, sendToDeviceTaskProvider, deviceListManagerProvider, ensureOlmSessionsForDevicesActionProvider, cryptoStoreProvider);
  }

  /**
   * The roomDecryptorProvider parameter is a resolved RoomDecryptorProvider dependency, not one of
   * the Provider fields, even though it shares the field's name. The argument order here must
   * match the EventDecryptor constructor exactly.
   */
  public static EventDecryptor newInstance(CoroutineScope cryptoCoroutineScope,
      MatrixCoroutineDispatchers coroutineDispatchers, Clock clock,
      RoomDecryptorProvider roomDecryptorProvider, MessageEncrypter messageEncrypter,
      SendToDeviceTask sendToDeviceTask, DeviceListManager deviceListManager,
      EnsureOlmSessionsForDevicesAction ensureOlmSessionsForDevicesAction,
      IMXCryptoStore cryptoStore) {
    return new EventDecryptor(cryptoCoroutineScope, coroutineDispatchers, clock, roomDecryptorProvider, messageEncrypter, sendToDeviceTask, deviceListManager, ensureOlmSessionsForDevicesAction, cryptoStore);
  }

  @Override
  public EventDecryptor get() {
    // Java evaluates these arguments left to right, so the providers are queried in constructor
    // order: scope, dispatchers, clock, and so on through the crypto store. An exception from any
    // provider aborts the call before an EventDecryptor is created.
    return newInstance(cryptoCoroutineScopeProvider.get(), coroutineDispatchersProvider.get(), clockProvider.get(), roomDecryptorProvider.get(), messageEncrypterProvider.get(), sendToDeviceTaskProvider.get(), deviceListManagerProvider.get(), ensureOlmSessionsForDevicesActionProvider.get(), cryptoStoreProvider.get());
  }
}
