package org.gallarel.android.sdk.internal.di

import com.squareup.moshi.JsonDataException
import org.gallarel.android.sdk.api.session.crypto.model.RoomKeyRequestBody
import org.gallarel.android.sdk.api.session.room.model.message.MessageTextContent
import org.gallarel.android.sdk.api.session.room.model.message.PollResponse
import org.gallarel.android.sdk.api.session.sync.model.RoomsSyncResponse
import org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest.KeyBackupData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MoshiModelsTest {
    private val moshi = MoshiProvider.providesMoshi()

    @Test
    fun syncResponseIsReadThroughTheGeneratedAdaptersAndWrittenBack() {
        val json = """{"join":{"!a:hs":{"timeline":{"limited":true,"prev_batch":"p1","events":[
            {"type":"m.room.message","event_id":"${'$'}e1","sender":"@bob:hs","origin_server_ts":5,
             "content":{"msgtype":"m.text","body":"hi"}}]},
            "unread_notifications":{"notification_count":2}}},
            "invite":{"!b:hs":{"invite_state":{"events":[{"type":"m.room.member","state_key":"@me:hs"}]}}}}"""
        val adapter = moshi.adapter(RoomsSyncResponse::class.java)
        assertEquals("GeneratedJsonAdapter(RoomsSyncResponse)", adapter.toString().removeSuffix(".nullSafe()"))

        val rooms = adapter.fromJson(json)!!
        val room = rooms.join.getValue("!a:hs")
        assertTrue(room.timeline!!.limited)
        assertEquals("p1", room.timeline!!.prevToken)
        assertEquals(2, room.unreadNotifications!!.notificationCount)
        assertNull(room.unreadNotifications!!.highlightCount)
        val event = room.timeline!!.events!!.single()
        assertEquals("@bob:hs", event.senderId)
        val text = moshi.adapter(MessageTextContent::class.java).fromJsonValue(event.content)!!
        assertEquals("hi", text.body)
        assertNull(text.formattedBody)
        assertEquals("@me:hs", rooms.invite.getValue("!b:hs").inviteState!!.events!!.single().stateKey)
        assertTrue(rooms.leave.isEmpty())

        assertEquals(rooms, adapter.fromJson(adapter.toJson(rooms)))
    }

    @Test
    fun pollResponseAndKeyRequestBodyRoundTrip() {
        val poll = moshi.adapter(PollResponse::class.java)
        assertEquals(listOf("a1", "a2"), poll.fromJson("""{"answers":["a1","a2"]}""")!!.answers)
        assertNull(poll.fromJson("{}")!!.answers)

        val body = RoomKeyRequestBody.fromJson("""{"algorithm":"m.megolm","room_id":"!a:hs","session_id":"s1"}""")!!
        assertEquals("!a:hs", body.roomId)
        assertNull(body.senderKey)
        assertEquals(body, RoomKeyRequestBody.fromJson(body.toJson()))
        assertNull(RoomKeyRequestBody.fromJson(null))
    }

    @Test
    fun requiredKeysAndForcedBooleans() {
        val text = moshi.adapter(MessageTextContent::class.java)
        assertThrows { text.fromJson("""{"msgtype":"m.text"}""") }
        assertThrows { text.fromJson("""{"msgtype":"m.text","body":null}""") }

        val backup = moshi.adapter(KeyBackupData::class.java)
        val data = backup.fromJson("""{"first_message_index":1,"forwarded_count":0,"is_verified":1,"session_data":{}}""")!!
        assertTrue(data.isVerified)
        assertFalse(data.sharedHistory)
        assertFalse(backup.fromJson("""{"first_message_index":1,"forwarded_count":0,"is_verified":"no","session_data":{}}""")!!.isVerified)
    }

    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (expected: JsonDataException) {
            return
        }
        throw AssertionError("no JsonDataException")
    }
}
