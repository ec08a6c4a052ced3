// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.auth

import android.content.Context
import io.realm.RealmConfiguration
import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration
import org.gallarel.android.sdk.internal.database.RealmKeysUtils

internal object AuthModule {
    @JvmStatic
    fun providesRealmConfiguration(context: Context, realmKeysUtils: RealmKeysUtils, authRealmMigration: AuthRealmMigration): RealmConfiguration =
            RealmConfiguration.Builder()
                    .directory(context.filesDir)
                    .name("auth.realm")
                    .schemaVersion(authRealmMigration.schemaVersion)
                    .migration(authRealmMigration)
                    .build()
}
