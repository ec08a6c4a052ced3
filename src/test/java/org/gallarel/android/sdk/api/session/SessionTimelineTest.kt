package org.gallarel.android.sdk.api.session

import android.net.Uri
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.events.model.EventType
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.gallarel.android.sdk.api.session.room.timeline.Timeline
import org.gallarel.android.sdk.api.session.room.timeline.TimelineEvent
import org.gallarel.android.sdk.api.session.room.timeline.TimelineSettings
import org.gallarel.android.sdk.api.session.room.timeline.getLastMessageContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTimelineTest {
    @Test
    fun createdRoomShowsSentMessagesAndReactionInItsTimeline() = runBlocking {
        val session = Session(SessionParams(Credentials("@ann:chat.test", "token"), HomeServerConnectionConfig(Uri.parse("https://chat.test"))))
        val roomId = session.roomService().createRoom(CreateRoomParams().apply { invitedUserIds.add("@bob:chat.test") })
        val room = session.getRoom(roomId)!!
        room.sendService().sendTextMessage("Hello")
        room.sendService().sendTextMessage("Lunch?")
        val timeline = room.timelineService().createTimeline(null, TimelineSettings(initialSize = 2))
        var shown = emptyList<TimelineEvent>()
        timeline.addListener(object : Timeline.Listener {
            override fun onTimelineUpdated(snapshot: List<TimelineEvent>) { shown = snapshot }
        })
        timeline.start()
        val lunch = timeline.getSnapshot().first()
        room.relationService().sendReaction(lunch.eventId, "👍")
        timeline.awaitPaginate(Timeline.Direction.BACKWARDS, 10)
        shadowOf(Looper.getMainLooper()).idle()

        val messages = shown.filter { it.root.clearType == EventType.MESSAGE }
        assertEquals(listOf("Lunch?", "Hello"), messages.map { it.getLastMessageContent()?.body })
        assertTrue(messages.all { it.root.sendState.isSent() && it.senderInfo.userId == "@ann:chat.test" })
        val reaction = messages.first().annotations!!.reactionsSummary.single()
        assertEquals(Triple("👍", 1, true), Triple(reaction.key, reaction.count, reaction.addedByMe))
        assertEquals(null, messages.last().annotations)
        assertEquals(EventType.STATE_ROOM_CREATE, shown.last().root.clearType)
        val summary = session.getRoomSummary(roomId)!!
        assertEquals(Pair("bob", Membership.JOIN), Pair(summary.displayName, summary.membership))
    }
}
