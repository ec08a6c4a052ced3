// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.user

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.internal.database.RealmSessionProvider
import org.gallarel.android.sdk.internal.session.profile.GetProfileInfoTask
import org.gallarel.android.sdk.internal.session.user.accountdata.UpdateIgnoredUserIdsTask
import org.gallarel.android.sdk.internal.session.user.model.SearchUserTask

internal interface SearchUserAPI
internal interface UserStore

internal class DefaultUserService @Inject constructor(
        userDataSource: UserDataSource,
        searchUserTask: SearchUserTask,
        updateIgnoredUserIdsTask: UpdateIgnoredUserIdsTask,
        getProfileInfoTask: GetProfileInfoTask
)

internal class RealmUserStore @Inject constructor(monarchy: Monarchy) : UserStore
internal class UserDataSource @Inject constructor(monarchy: Monarchy, realmSessionProvider: RealmSessionProvider)
