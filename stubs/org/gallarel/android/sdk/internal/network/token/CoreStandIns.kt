// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.network.token

import javax.inject.Inject
import org.gallarel.android.sdk.internal.auth.SessionParamsStore

internal interface AccessTokenProvider

internal class HomeserverAccessTokenProvider @Inject constructor(
        sessionId: String,
        sessionParamsStore: SessionParamsStore
) : AccessTokenProvider
