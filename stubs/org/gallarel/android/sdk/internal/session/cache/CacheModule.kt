// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.cache

import io.realm.RealmConfiguration

internal object CacheModule {
    @JvmStatic
    fun providesClearCacheTask(realmConfiguration: RealmConfiguration): ClearCacheTask = RealmClearCacheTask(realmConfiguration)
}
