/*
 * Supplies the Realm migration for the identity database at schema version 1, running each step
 * whose target version is above the stored one.
 */
package org.gallarel.android.sdk.internal.session.identity.db

import io.realm.DynamicRealm
import javax.inject.Inject
import org.gallarel.android.sdk.internal.session.identity.db.migration.MigrateIdentityTo001
import org.gallarel.android.sdk.internal.util.database.MatrixRealmMigration

internal class RealmIdentityStoreMigration @Inject constructor() : MatrixRealmMigration(
        dbName = "Identity",
        schemaVersion = 1L
) {
    /**
     * Forces all RealmIdentityStoreMigration instances to be equal.
     */
    override fun equals(other: Any?) = other is RealmIdentityStoreMigration
    /**
     * The constant hash agrees with equals, so every instance hashes alike.
     */
    override fun hashCode() = 3000

    override fun doMigrate(realm: DynamicRealm, oldVersion: Long) {
        // A store at version 0 runs the step to 1, and a store already at 1 skips it.
        if (oldVersion < 1) {
            MigrateIdentityTo001(realm).perform()
        }
    }
}
