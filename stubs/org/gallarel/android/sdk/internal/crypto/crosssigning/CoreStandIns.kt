// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.crypto.crosssigning

import io.realm.RealmConfiguration
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers
import org.gallarel.android.sdk.internal.crypto.DeviceListManager
import org.gallarel.android.sdk.internal.crypto.OutgoingKeyRequestManager
import org.gallarel.android.sdk.internal.crypto.store.IMXCryptoStore
import org.gallarel.android.sdk.internal.crypto.store.db.mapper.CrossSigningKeysMapper
import org.gallarel.android.sdk.internal.crypto.tasks.InitializeCrossSigningTask
import org.gallarel.android.sdk.internal.crypto.tasks.UploadSignaturesTask
import org.gallarel.android.sdk.internal.di.WorkManagerProvider
import org.gallarel.android.sdk.internal.task.TaskExecutor

internal class CrossSigningOlm @Inject constructor(cryptoStore: IMXCryptoStore)

internal class DefaultComputeTrustTask @Inject constructor(
        cryptoStore: IMXCryptoStore,
        userId: String,
        coroutineDispatchers: MatrixCoroutineDispatchers
)

internal class DefaultCrossSigningService @Inject constructor(
        myUserId: String,
        sessionId: String,
        cryptoStore: IMXCryptoStore,
        deviceListManager: DeviceListManager,
        initializeCrossSigningTask: InitializeCrossSigningTask,
        uploadSignaturesTask: UploadSignaturesTask,
        taskExecutor: TaskExecutor,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        cryptoCoroutineScope: CoroutineScope,
        workManagerProvider: WorkManagerProvider,
        outgoingKeyRequestManager: OutgoingKeyRequestManager,
        crossSigningOlm: CrossSigningOlm,
        updateTrustWorkerDataRepository: UpdateTrustWorkerDataRepository
)

internal class UpdateTrustWorkerDataRepository @Inject constructor(parentDir: File)

/**
 * Here this is a plain class rather than a background worker, and its fields are not injected, so
 * they stay unset and reading one throws, unlike the SDK's worker, whose fields are injected
 * before it runs.
 */
internal class UpdateTrustWorker {
    lateinit var crossSigningService: DefaultCrossSigningService
    lateinit var cryptoRealmConfiguration: RealmConfiguration
    lateinit var sessionRealmConfiguration: RealmConfiguration
    lateinit var myUserId: String
    lateinit var crossSigningKeysMapper: CrossSigningKeysMapper
    lateinit var updateTrustWorkerDataRepository: UpdateTrustWorkerDataRepository
    lateinit var cryptoStore: IMXCryptoStore
}
