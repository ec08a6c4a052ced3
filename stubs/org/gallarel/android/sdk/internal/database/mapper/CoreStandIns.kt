// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.database.mapper

import com.squareup.moshi.Moshi
import javax.inject.Inject
import org.gallarel.android.sdk.api.session.typing.TypingUsersTracker
import org.gallarel.android.sdk.internal.database.RealmSessionProvider

internal class AccountDataMapper @Inject constructor(moshi: Moshi)
internal class LiveLocationShareAggregatedSummaryMapper @Inject constructor()
internal class LocalRoomSummaryMapper @Inject constructor(roomSummaryMapper: RoomSummaryMapper)
internal class ReadReceiptsSummaryMapper @Inject constructor(realmSessionProvider: RealmSessionProvider)

internal class RoomSummaryMapper @Inject constructor(
        timelineEventMapper: TimelineEventMapper,
        typingUsersTracker: TypingUsersTracker
)

internal class ThreadSummaryMapper @Inject constructor()
internal class TimelineEventMapper @Inject constructor(readReceiptsSummaryMapper: ReadReceiptsSummaryMapper)
