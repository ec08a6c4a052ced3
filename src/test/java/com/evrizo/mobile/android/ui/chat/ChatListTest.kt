package com.evrizo.mobile.android.ui.chat

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.auth.TokenResponse
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J32: the chat list shows each room the user is in with its name, unread count and last message, newest first. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @Test
    fun chatListShowsRoomsWithUnreadCountAndLastMessage() = runBlocking {
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
        val config = MobileConfig.getInstance()
        config.setString(MobileConfig.Keys.UserName, "ann@example.org")
        config.setString(MobileConfig.Keys.ChatServerFederationId, "fed-1")
        config.setString(MobileConfig.Keys.MatrixHomeServer, "example.org")
        MatrixConfigManager.initMatrix(JwtTokenManager.TokenResult(true, TokenResponse("jwt-ann", "refresh-ann")))
        val session = MatrixConfigManager.getSession()!!
        val older = session.roomService().createRoom(CreateRoomParams().apply { name = "Planning"; invitedUserIds.add("@bob:example.org") })
        session.getRoom(older)!!.sendService().sendTextMessage("Agenda attached")
        Thread.sleep(5)
        val newer = session.roomService().createRoom(CreateRoomParams().apply { name = "Lunch"; invitedUserIds.add("@cid:example.org") })
        session.getRoom(newer)!!.sendService().sendTextMessage("Noon?")

        val viewModel = ViewModelProvider(main)[ChatListViewModel::class.java]
        var rooms: List<RoomDataWrapper>? = null
        val end = System.currentTimeMillis() + 10_000
        while (rooms?.size != 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
            rooms = viewModel.getRoomList().value
        }

        assertEquals(listOf("Lunch", "Planning"), rooms!!.map { it.displayName })
        assertEquals(listOf("Noon?", "Agenda attached"), rooms.map { it.lastMessage })
        assertEquals(listOf("You", "You"), rooms.map { it.lastMessageSenderName })
        assertEquals(listOf(0, 0), rooms.map { it.unreadCount })
    }
}
