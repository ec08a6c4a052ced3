// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.raw

import com.zhuinden.monarchy.Monarchy
import dagger.Lazy
import io.realm.RealmConfiguration
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.internal.database.RealmKeysUtils
import org.gallarel.android.sdk.internal.network.RetrofitFactory

internal object RawModule {
    @JvmStatic
    fun providesMonarchy(realmConfiguration: RealmConfiguration) = Monarchy(realmConfiguration)

    @JvmStatic
    fun providesRealmConfiguration(realmKeysUtils: RealmKeysUtils, globalRealmMigration: GlobalRealmMigration): RealmConfiguration =
            RealmConfiguration.Builder()
                    .name("global.realm")
                    .schemaVersion(globalRealmMigration.schemaVersion)
                    .migration(globalRealmMigration)
                    .build()

    // The raw API is called with whole URLs, so its base address is never used.
    @JvmStatic
    fun providesRawAPI(okHttpClient: Lazy<OkHttpClient>, retrofitFactory: RetrofitFactory): RawAPI =
            retrofitFactory.create(okHttpClient, "http://localhost/").create(RawAPI::class.java)
}
