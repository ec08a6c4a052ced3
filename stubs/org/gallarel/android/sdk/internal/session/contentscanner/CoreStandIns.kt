// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.contentscanner

import dagger.Lazy
import javax.inject.Inject
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.internal.network.RetrofitFactory
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.GetServerPublicKeyTask
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.ScanEncryptedTask
import org.gallarel.android.sdk.internal.session.contentscanner.tasks.ScanMediaTask
import org.gallarel.android.sdk.internal.task.TaskExecutor
import org.gallarel.android.sdk.internal.util.time.Clock

/**
 * These classes are empty: the enabled service takes a Retrofit factory, a client, a store and
 * scan tasks but keeps none, and neither service scans anything.
 */
internal class ContentScannerApiProvider @Inject constructor()

internal class DefaultContentScannerService @Inject constructor(
        retrofitFactory: RetrofitFactory,
        okHttpClient: Lazy<OkHttpClient>,
        contentScannerApiProvider: ContentScannerApiProvider,
        contentScannerStore: ContentScannerStore,
        getServerPublicKeyTask: GetServerPublicKeyTask,
        scanEncryptedTask: ScanEncryptedTask,
        scanMediaTask: ScanMediaTask,
        taskExecutor: TaskExecutor,
        clock: Clock
)

internal class DisabledContentScannerService @Inject constructor()
