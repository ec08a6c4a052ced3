// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.auth.db

import com.squareup.moshi.Moshi
import io.realm.DynamicRealm
import io.realm.RealmConfiguration
import javax.inject.Inject
import org.gallarel.android.sdk.internal.auth.PendingSessionStore
import org.gallarel.android.sdk.internal.auth.SessionParamsStore
import org.gallarel.android.sdk.internal.util.database.MatrixRealmMigration

internal class AuthRealmMigration @Inject constructor() : MatrixRealmMigration("Auth", 1L) {
    override fun doMigrate(realm: DynamicRealm, oldVersion: Long) = Unit
}

internal class PendingSessionMapper @Inject constructor(moshi: Moshi)

internal class RealmPendingSessionStore @Inject constructor(
        mapper: PendingSessionMapper,
        realmConfiguration: RealmConfiguration
) : PendingSessionStore

internal class RealmSessionParamsStore @Inject constructor(
        mapper: SessionParamsMapper,
        realmConfiguration: RealmConfiguration
) : SessionParamsStore

internal class SessionParamsMapper @Inject constructor(moshi: Moshi)
