// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.openid

import javax.inject.Inject
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver

internal interface GetOpenIdTokenTask
internal interface OpenIdAPI

internal class DefaultGetOpenIdTokenTask @Inject constructor(
        userId: String,
        openIdAPI: OpenIdAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : GetOpenIdTokenTask

internal class DefaultOpenIdService @Inject constructor(getOpenIdTokenTask: GetOpenIdTokenTask)
