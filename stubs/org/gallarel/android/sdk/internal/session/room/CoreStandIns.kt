// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.room

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.internal.SessionManager
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.LiveLocationAggregationProcessor
import org.gallarel.android.sdk.internal.session.room.aggregation.poll.PollAggregationProcessor
import org.gallarel.android.sdk.internal.session.room.aggregation.utd.EncryptedReferenceAggregationProcessor
import org.gallarel.android.sdk.internal.session.room.alias.RoomAliasAvailabilityChecker
import org.gallarel.android.sdk.internal.session.room.directory.GetPublicRoomTask
import org.gallarel.android.sdk.internal.session.room.directory.GetRoomDirectoryVisibilityTask
import org.gallarel.android.sdk.internal.session.room.directory.SetRoomDirectoryVisibilityTask
import org.gallarel.android.sdk.internal.session.room.state.StateEventDataSource
import org.gallarel.android.sdk.internal.util.time.Clock

internal class EventEditValidator
internal interface RoomAPI
internal class DefaultGetRoomSummaryTask @Inject constructor(roomAPI: RoomAPI, globalErrorReceiver: GlobalErrorReceiver)

internal class DefaultRoomDirectoryService @Inject constructor(
        getPublicRoomTask: GetPublicRoomTask,
        getRoomDirectoryVisibilityTask: GetRoomDirectoryVisibilityTask,
        setRoomDirectoryVisibilityTask: SetRoomDirectoryVisibilityTask,
        roomAliasAvailabilityChecker: RoomAliasAvailabilityChecker
)

/**
 * None of the nine arguments is kept and there is no body, so unlike the SDK's processor this stub
 * aggregates no relations between events.
 */
internal class EventRelationsAggregationProcessor @Inject constructor(
        userId: String,
        stateEventDataSource: StateEventDataSource,
        sessionId: String,
        sessionManager: SessionManager,
        liveLocationAggregationProcessor: LiveLocationAggregationProcessor,
        pollAggregationProcessor: PollAggregationProcessor,
        encryptedReferenceAggregationProcessor: EncryptedReferenceAggregationProcessor,
        editValidator: EventEditValidator,
        clock: Clock
)

internal class RoomAvatarResolver @Inject constructor(userId: String)
internal class RoomDataSource @Inject constructor(monarchy: Monarchy)
