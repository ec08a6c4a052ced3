// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.raw

import com.zhuinden.monarchy.Monarchy
import io.realm.DynamicRealm
import javax.inject.Inject
import org.gallarel.android.sdk.internal.util.database.MatrixRealmMigration

internal interface CleanRawCacheTask
internal interface GetUrlTask
internal interface RawAPI
internal class DefaultCleanRawCacheTask @Inject constructor(monarchy: Monarchy) : CleanRawCacheTask
internal class DefaultGetUrlTask @Inject constructor(rawAPI: RawAPI, monarchy: Monarchy) : GetUrlTask
internal class DefaultRawService @Inject constructor(getUrlTask: GetUrlTask, cleanRawCacheTask: CleanRawCacheTask)

internal class GlobalRealmMigration @Inject constructor() : MatrixRealmMigration("Global", 1L) {
    override fun doMigrate(realm: DynamicRealm, oldVersion: Long) = Unit
}
