// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.identity.db

import io.realm.RealmConfiguration
import javax.inject.Inject
import org.gallarel.android.sdk.internal.session.identity.data.IdentityStore

internal class RealmIdentityStore @Inject constructor(realmConfiguration: RealmConfiguration) : IdentityStore
