// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.thirdparty

import javax.inject.Inject
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver

internal interface GetThirdPartyProtocolsTask
internal interface GetThirdPartyUserTask
internal interface ThirdPartyAPI

internal class DefaultGetThirdPartyProtocolsTask @Inject constructor(
        thirdPartyAPI: ThirdPartyAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : GetThirdPartyProtocolsTask

internal class DefaultGetThirdPartyUserTask @Inject constructor(
        thirdPartyAPI: ThirdPartyAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : GetThirdPartyUserTask

internal class DefaultThirdPartyService @Inject constructor(
        getThirdPartyProtocolTask: GetThirdPartyProtocolsTask,
        getThirdPartyUserTask: GetThirdPartyUserTask
)
