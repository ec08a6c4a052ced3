// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.identity.db.migration

import io.realm.DynamicRealm

// The identity schema of the missing core is not here, so the step to version 1 has nothing to change.
internal class MigrateIdentityTo001(private val realm: DynamicRealm) {
    fun perform() = Unit
}
