// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.api.securestorage

import android.content.Context
import java.security.KeyStore
import org.gallarel.android.sdk.api.util.BuildVersionSdkIntProvider

internal class SecureStorageModule {
    companion object {
        fun provideKeyStore(): KeyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }

        fun provideSecretStoringUtils(
                context: Context,
                keyStore: KeyStore,
                buildVersionSdkIntProvider: BuildVersionSdkIntProvider
        ) = SecretStoringUtils(context, keyStore, buildVersionSdkIntProvider)
    }
}
