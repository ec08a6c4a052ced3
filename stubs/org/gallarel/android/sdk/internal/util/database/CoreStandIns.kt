// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.util.database

import io.realm.DynamicRealm
import io.realm.RealmMigration

internal abstract class MatrixRealmMigration(val dbName: String, val schemaVersion: Long) : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) = doMigrate(realm, oldVersion)

    abstract fun doMigrate(realm: DynamicRealm, oldVersion: Long)
}
