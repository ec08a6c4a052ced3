// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.contentscanner

import io.realm.RealmConfiguration
import java.io.File
import org.gallarel.android.sdk.internal.database.RealmKeysUtils

internal object ContentScannerModule {
    @JvmStatic
    fun providesContentScannerRealmConfiguration(realmKeysUtils: RealmKeysUtils, directory: File, userMd5: String): RealmConfiguration =
            RealmConfiguration.Builder()
                    .directory(directory)
                    .name("content_scanner_store.realm")
                    .build()
}
