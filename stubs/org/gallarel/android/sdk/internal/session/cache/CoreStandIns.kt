// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.cache

import io.realm.RealmConfiguration
import javax.inject.Inject
import org.gallarel.android.sdk.internal.task.TaskExecutor

internal interface ClearCacheTask
internal class DefaultCacheService @Inject constructor(clearCacheTask: ClearCacheTask, taskExecutor: TaskExecutor)
internal class RealmClearCacheTask @Inject constructor(realmConfiguration: RealmConfiguration) : ClearCacheTask
