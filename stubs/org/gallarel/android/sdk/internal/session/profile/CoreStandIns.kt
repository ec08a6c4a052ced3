// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.profile

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver
import org.gallarel.android.sdk.internal.session.content.FileUploader
import org.gallarel.android.sdk.internal.session.identity.data.IdentityStore
import org.gallarel.android.sdk.internal.session.user.UserStore
import org.gallarel.android.sdk.internal.task.TaskExecutor

internal interface AddThreePidTask
internal interface DeleteThreePidTask
internal interface FinalizeAddingThreePidTask
internal interface GetProfileInfoTask
internal interface ProfileAPI
internal interface RefreshUserThreePidsTask
internal interface SetAvatarUrlTask
internal interface SetDisplayNameTask
internal interface ValidateSmsCodeTask

/**
 * All fourteen arguments are taken but none is kept and there are no methods, whereas the SDK's
 * profile service uses them to read and change the user's profile.
 */
internal class DefaultProfileService @Inject constructor(
        taskExecutor: TaskExecutor,
        monarchy: Monarchy,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        refreshUserThreePidsTask: RefreshUserThreePidsTask,
        getProfileInfoTask: GetProfileInfoTask,
        setDisplayNameTask: SetDisplayNameTask,
        setAvatarUrlTask: SetAvatarUrlTask,
        addThreePidTask: AddThreePidTask,
        validateSmsCodeTask: ValidateSmsCodeTask,
        finalizeAddingThreePidTask: FinalizeAddingThreePidTask,
        deleteThreePidTask: DeleteThreePidTask,
        pendingThreePidMapper: PendingThreePidMapper,
        userStore: UserStore,
        fileUploader: FileUploader
)

internal class DefaultRefreshUserThreePidsTask @Inject constructor(
        profileAPI: ProfileAPI,
        monarchy: Monarchy,
        globalErrorReceiver: GlobalErrorReceiver
) : RefreshUserThreePidsTask

internal class DefaultSetAvatarUrlTask @Inject constructor(
        profileAPI: ProfileAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : SetAvatarUrlTask

/**
 * The SDK's task sets the display name through the profile API; this stub keeps no argument and
 * has no body, so nothing is sent.
 */
internal class DefaultSetDisplayNameTask @Inject constructor(
        profileAPI: ProfileAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : SetDisplayNameTask

internal class DefaultUnbindThreePidsTask @Inject constructor(
        profileAPI: ProfileAPI,
        identityStore: IdentityStore,
        globalErrorReceiver: GlobalErrorReceiver
)

internal class DefaultValidateSmsCodeTask @Inject constructor(
        profileAPI: ProfileAPI,
        monarchy: Monarchy,
        pendingThreePidMapper: PendingThreePidMapper,
        globalErrorReceiver: GlobalErrorReceiver
) : ValidateSmsCodeTask

internal class PendingThreePidMapper @Inject constructor()
