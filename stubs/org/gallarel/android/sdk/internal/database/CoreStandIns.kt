// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.database

import android.content.Context
import com.zhuinden.monarchy.Monarchy
import io.realm.DynamicRealm
import io.realm.RealmConfiguration
import java.io.File
import javax.inject.Inject
import org.gallarel.android.sdk.api.securestorage.SecretStoringUtils
import org.gallarel.android.sdk.internal.session.EventInsertLiveProcessor
import org.gallarel.android.sdk.internal.util.Normalizer
import org.gallarel.android.sdk.internal.util.database.MatrixRealmMigration

internal class EventInsertLiveObserver @Inject constructor(
        realmConfiguration: RealmConfiguration,
        processors: Set<EventInsertLiveProcessor>
)

internal class RealmKeysUtils @Inject constructor(context: Context, secretStoringUtils: SecretStoringUtils)
internal class RealmSessionProvider @Inject constructor(monarchy: Monarchy)

internal class RealmSessionStoreMigration @Inject constructor(normalizer: Normalizer) : MatrixRealmMigration("Session", 1L) {
    override fun doMigrate(realm: DynamicRealm, oldVersion: Long) = Unit
}

internal class SessionRealmConfigurationFactory @Inject constructor(
        realmKeysUtils: RealmKeysUtils,
        private val realmSessionStoreMigration: RealmSessionStoreMigration,
        private val directory: File,
        sessionId: String,
        userMd5: String,
        context: Context
) {
    fun create(): RealmConfiguration = RealmConfiguration.Builder()
            .directory(directory)
            .name("disk_store.realm")
            .schemaVersion(realmSessionStoreMigration.schemaVersion)
            .migration(realmSessionStoreMigration)
            .build()
}
