// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.crypto

import android.content.Context
import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.crypto.MXCryptoConfig
import org.gallarel.android.sdk.internal.crypto.actions.EnsureOlmSessionsForDevicesAction
import org.gallarel.android.sdk.internal.crypto.actions.MessageEncrypter
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore
import org.gallarel.android.sdk.internal.crypto.tasks.SendToDeviceTask
import org.gallarel.android.sdk.internal.crypto.tasks.UploadKeysTask
import org.gallarel.android.sdk.internal.util.time.Clock

/**
 * These four take no constructor arguments and have no members, unlike the SDK's classes, which
 * are injected with their dependencies and do work.
 */
internal class DeviceListManager
internal class PerSessionBackupQueryRateLimiter
internal class RoomDecryptorProvider
internal class SecretShareManager
internal class CryptoSessionInfoProvider @Inject constructor(monarchy: Monarchy)

/**
 * This class and each class in this file only accept constructor arguments, keep none of them and
 * have no methods, so nothing is decrypted, stored or sent, unlike the SDK's crypto classes.
 */
internal class EventDecryptor @Inject constructor(
        cryptoCoroutineScope: CoroutineScope,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        clock: Clock,
        roomDecryptorProvider: RoomDecryptorProvider,
        messageEncrypter: MessageEncrypter,
        sendToDeviceTask: SendToDeviceTask,
        deviceListManager: DeviceListManager,
        ensureOlmSessionsForDevicesAction: EnsureOlmSessionsForDevicesAction,
        cryptoStore: IMXCryptoStore
)

internal class InboundGroupSessionStore @Inject constructor(
        store: IMXCryptoStore,
        cryptoCoroutineScope: CoroutineScope,
        coroutineDispatchers: MatrixCoroutineDispatchers
)

internal class IncomingKeyRequestManager @Inject constructor(
        credentials: Credentials,
        cryptoStore: IMXCryptoStore,
        ensureOlmSessionsForDevicesAction: EnsureOlmSessionsForDevicesAction,
        olmDevice: MXOlmDevice,
        cryptoConfig: MXCryptoConfig,
        messageEncrypter: MessageEncrypter,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        sendToDeviceTask: SendToDeviceTask,
        clock: Clock
)

internal class MXOlmDevice @Inject constructor(
        store: IMXCryptoStore,
        olmSessionStore: OlmSessionStore,
        inboundGroupSessionStore: InboundGroupSessionStore,
        clock: Clock
)

internal class MyDeviceInfoHolder @Inject constructor(
        credentials: Credentials,
        cryptoStore: IMXCryptoStore,
        olmDevice: MXOlmDevice
)

internal class ObjectSigner @Inject constructor(credentials: Credentials, olmDevice: MXOlmDevice)
internal class OlmSessionStore @Inject constructor(store: IMXCryptoStore)

internal class OneTimeKeysUploader @Inject constructor(
        olmDevice: MXOlmDevice,
        objectSigner: ObjectSigner,
        uploadKeysTask: UploadKeysTask,
        clock: Clock,
        context: Context
)

internal class OutgoingKeyRequestManager @Inject constructor(
        sessionId: String,
        myUserId: String,
        cryptoStore: IMXCryptoStore,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        cryptoConfig: MXCryptoConfig,
        inboundGroupSessionStore: InboundGroupSessionStore,
        sendToDeviceTask: SendToDeviceTask,
        deviceListManager: DeviceListManager,
        perSessionBackupQueryRateLimiter: PerSessionBackupQueryRateLimiter
)
