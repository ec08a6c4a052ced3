// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.account

import javax.inject.Inject
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession
import org.gallarel.android.sdk.internal.session.identity.IdentityDisconnectTask

internal interface AccountAPI
internal interface ChangePasswordTask
internal interface DeactivateAccountTask

internal class DefaultAccountService @Inject constructor(
        changePasswordTask: ChangePasswordTask,
        deactivateAccountTask: DeactivateAccountTask
)

internal class DefaultChangePasswordTask @Inject constructor(
        accountAPI: AccountAPI,
        globalErrorReceiver: GlobalErrorReceiver,
        userId: String
) : ChangePasswordTask

internal class DefaultDeactivateAccountTask @Inject constructor(
        accountAPI: AccountAPI,
        globalErrorReceiver: GlobalErrorReceiver,
        identityDisconnectTask: IdentityDisconnectTask,
        cleanupSession: CleanupSession
) : DeactivateAccountTask
