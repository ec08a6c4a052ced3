// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.call

import javax.inject.Inject
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver
import org.gallarel.android.sdk.internal.session.profile.GetProfileInfoTask
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoEventFactory
import org.gallarel.android.sdk.internal.session.room.send.queue.EventSenderProcessor
import org.gallarel.android.sdk.internal.util.time.Clock

/**
 * Each class here only names the constructor parameters that Dagger injects; the bodies are empty,
 * so none keeps its arguments, places or signals a call, or fetches a TURN server.
 */
internal interface GetTurnServerTask
internal interface VoipApi
internal class ActiveCallHandler @Inject constructor()
internal class CallEventProcessor @Inject constructor(callSignalingHandler: CallSignalingHandler)

internal class CallSignalingHandler @Inject constructor(
        activeCallHandler: ActiveCallHandler,
        mxCallFactory: MxCallFactory,
        userId: String,
        clock: Clock
)

internal class DefaultCallSignalingService @Inject constructor(
        callSignalingHandler: CallSignalingHandler,
        mxCallFactory: MxCallFactory,
        activeCallHandler: ActiveCallHandler,
        turnServerDataSource: TurnServerDataSource
)

internal class DefaultGetTurnServerTask @Inject constructor(
        voipApi: VoipApi,
        globalErrorReceiver: GlobalErrorReceiver
) : GetTurnServerTask

internal class MxCallFactory @Inject constructor(
        deviceId: String,
        localEchoEventFactory: LocalEchoEventFactory,
        eventSenderProcessor: EventSenderProcessor,
        matrixConfiguration: MatrixConfiguration,
        getProfileInfoTask: GetProfileInfoTask,
        userId: String,
        clock: Clock
)

internal class TurnServerDataSource @Inject constructor(turnServerTask: GetTurnServerTask)
