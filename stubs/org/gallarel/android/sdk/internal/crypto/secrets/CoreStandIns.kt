// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.crypto.secrets

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers
import org.gallarel.android.sdk.api.session.accountdata.SessionAccountDataService
import org.gallarel.android.sdk.internal.crypto.SecretShareManager

internal class DefaultSharedSecretStorageService @Inject constructor(
        userId: String,
        accountDataService: SessionAccountDataService,
        secretShareManager: SecretShareManager,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        cryptoCoroutineScope: CoroutineScope
)
