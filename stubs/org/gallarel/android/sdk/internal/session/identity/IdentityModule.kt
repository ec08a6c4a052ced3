// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.identity

import io.realm.RealmConfiguration
import java.io.File
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.internal.database.RealmKeysUtils
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStoreMigration

/**
 * Its client is an unchanged copy of the given one, and its realm ignores realmKeysUtils and
 * userMd5, so no encryption key is set.
 */
internal object IdentityModule {
    @JvmStatic
    fun providesOkHttpClient(
            okHttpClient: OkHttpClient,
            accessTokenProvider: AccessTokenProvider,
            matrixConfiguration: MatrixConfiguration
    ): OkHttpClient = okHttpClient.newBuilder().build()

    @JvmStatic
    fun providesIdentityRealmConfiguration(
            realmKeysUtils: RealmKeysUtils,
            realmIdentityStoreMigration: RealmIdentityStoreMigration,
            directory: File,
            userMd5: String
    ): RealmConfiguration = RealmConfiguration.Builder()
            .directory(directory)
            .name("identity.realm")
            .schemaVersion(realmIdentityStoreMigration.schemaVersion)
            .migration(realmIdentityStoreMigration)
            .build()
}
