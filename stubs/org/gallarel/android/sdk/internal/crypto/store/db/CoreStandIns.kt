// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.crypto.store.db

import io.realm.DynamicRealm
import org.gallarel.android.sdk.internal.util.database.MatrixRealmMigration

internal class RealmCryptoStoreMigration : MatrixRealmMigration("Crypto", 1L) {
    override fun doMigrate(realm: DynamicRealm, oldVersion: Long) = Unit
}
