// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.api.securestorage

import android.content.Context
import java.security.KeyStore
import javax.inject.Inject
import org.gallarel.android.sdk.api.util.BuildVersionSdkIntProvider

class SecretStoringUtils @Inject constructor(
        context: Context,
        keyStore: KeyStore,
        buildVersionSdkIntProvider: BuildVersionSdkIntProvider,
        keyNeedsUserAuthentication: Boolean = false
)
