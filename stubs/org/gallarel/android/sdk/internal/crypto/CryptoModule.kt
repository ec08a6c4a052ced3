// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.crypto

import io.realm.RealmConfiguration
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.gallarel.android.sdk.internal.crypto.api.CryptoApi
import org.gallarel.android.sdk.internal.crypto.keysbackup.api.RoomKeysApi
import org.gallarel.android.sdk.internal.crypto.store.db.RealmCryptoStoreMigration
import org.gallarel.android.sdk.internal.database.RealmKeysUtils
import org.gallarel.android.sdk.internal.session.cache.ClearCacheTask
import org.gallarel.android.sdk.internal.session.cache.RealmClearCacheTask
import retrofit2.Retrofit

internal object CryptoModule {
    /**
     * userMd5 and realmKeysUtils are ignored, so the crypto store gets no encryption key, unlike
     * the SDK's module, which uses both to set up the store's encryption.
     */
    @JvmStatic
    fun providesRealmConfiguration(
            directory: File,
            userMd5: String,
            realmKeysUtils: RealmKeysUtils,
            realmCryptoStoreMigration: RealmCryptoStoreMigration
    ): RealmConfiguration = RealmConfiguration.Builder()
            .directory(directory)
            .name("crypto_store.realm")
            .schemaVersion(realmCryptoStoreMigration.schemaVersion)
            .migration(realmCryptoStoreMigration)
            .build()

    @JvmStatic
    fun providesClearCacheTask(realmConfiguration: RealmConfiguration): ClearCacheTask = RealmClearCacheTask(realmConfiguration)

    @JvmStatic
    fun providesCryptoAPI(retrofit: Retrofit): CryptoApi = retrofit.create(CryptoApi::class.java)

    @JvmStatic
    fun providesRoomKeysAPI(retrofit: Retrofit): RoomKeysApi = retrofit.create(RoomKeysApi::class.java)

    @JvmStatic
    fun providesCryptoCoroutineScope(): CoroutineScope = CoroutineScope(SupervisorJob())
}
