// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.contentscanner.tasks

import javax.inject.Inject
import org.gallarel.android.sdk.internal.session.contentscanner.ContentScannerApiProvider
import org.gallarel.android.sdk.internal.session.contentscanner.data.ContentScannerStore

internal interface GetServerPublicKeyTask
internal interface ScanEncryptedTask
internal interface ScanMediaTask
internal class DefaultDownloadEncryptedTask @Inject constructor(contentScannerApiProvider: ContentScannerApiProvider)
internal class DefaultGetServerPublicKeyTask @Inject constructor() : GetServerPublicKeyTask

internal class DefaultScanEncryptedTask @Inject constructor(
        contentScannerApiProvider: ContentScannerApiProvider,
        contentScannerStore: ContentScannerStore
) : ScanEncryptedTask

internal class DefaultScanMediaTask @Inject constructor(
        contentScannerApiProvider: ContentScannerApiProvider,
        contentScannerStore: ContentScannerStore
) : ScanMediaTask
