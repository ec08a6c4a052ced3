// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.user.accountdata

import com.zhuinden.monarchy.Monarchy
import io.realm.RealmConfiguration
import javax.inject.Inject
import org.gallarel.android.sdk.api.session.accountdata.SessionAccountDataService
import org.gallarel.android.sdk.internal.database.RealmSessionProvider
import org.gallarel.android.sdk.internal.database.mapper.AccountDataMapper
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver
import org.gallarel.android.sdk.internal.session.room.accountdata.RoomAccountDataDataSource
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler
import org.gallarel.android.sdk.internal.task.TaskExecutor

internal interface AccountDataAPI
internal interface DeleteUserAccountDataTask
internal interface SaveBreadcrumbsTask
internal interface UpdateIgnoredUserIdsTask
internal interface UpdateUserAccountDataTask

internal class DefaultDeleteUserAccountDataTask @Inject constructor(
        accountDataApi: AccountDataAPI,
        userId: String,
        globalErrorReceiver: GlobalErrorReceiver
) : DeleteUserAccountDataTask

internal class DefaultSaveBreadcrumbsTask @Inject constructor(monarchy: Monarchy) : SaveBreadcrumbsTask

internal class DefaultSessionAccountDataService @Inject constructor(
        monarchy: Monarchy,
        updateUserAccountDataTask: UpdateUserAccountDataTask,
        deleteUserAccountDataTask: DeleteUserAccountDataTask,
        userAccountDataSyncHandler: UserAccountDataSyncHandler,
        userAccountDataDataSource: UserAccountDataDataSource,
        roomAccountDataDataSource: RoomAccountDataDataSource,
        taskExecutor: TaskExecutor
) : SessionAccountDataService

internal class DefaultUpdateBreadcrumbsTask @Inject constructor(
        saveBreadcrumbsTask: SaveBreadcrumbsTask,
        updateUserAccountDataTask: UpdateUserAccountDataTask,
        monarchy: Monarchy
)

internal class DefaultUpdateIgnoredUserIdsTask @Inject constructor(
        accountDataApi: AccountDataAPI,
        monarchy: Monarchy,
        userId: String,
        globalErrorReceiver: GlobalErrorReceiver
) : UpdateIgnoredUserIdsTask

/**
 * The SDK's task sends the user's account data to the server through the account data API; this
 * stub keeps no argument and has no body, so nothing is sent.
 */
internal class DefaultUpdateUserAccountDataTask @Inject constructor(
        accountDataApi: AccountDataAPI,
        userId: String,
        globalErrorReceiver: GlobalErrorReceiver
) : UpdateUserAccountDataTask

internal class DirectChatsHelper @Inject constructor(realmConfiguration: RealmConfiguration)

internal class UserAccountDataDataSource @Inject constructor(
        monarchy: Monarchy,
        realmSessionProvider: RealmSessionProvider,
        accountDataMapper: AccountDataMapper
)
