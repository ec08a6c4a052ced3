package com.evrizo.mobile.android.ui.chat

import android.net.Uri
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.getRoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J32 and J33: on a first start the Chats row shows; another member's message makes the room unread, and opening it marks it read. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @After
    fun stop() = stopConfigured()

    @Test
    fun anotherMembersMessageMakesTheRoomUnreadUntilItIsOpened() {
        val main = startConfigured(SEED)
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null }
        val ann = MatrixConfigManager.getSession()!!
        // Bob, on his own device, starts a direct chat with Ann and writes to her.
        val bob = Session(SessionParams(Credentials(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!, "token-bob"),
            HomeServerConnectionConfig(Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "")))))
        val roomId = runBlocking {
            bob.roomService().createRoom(CreateRoomParams().apply { invitedUserIds.add(ann.myUserId); setDirectMessage() })
        }
        bob.getRoom(roomId)!!.sendService().sendTextMessage("Lunch at noon?")

        menuRow(main, "Chats")!!.performClick()
        idleUntil { "Lunch at noon?" in composeTexts(main.window.decorView) }
        assertEquals(1, ann.getRoomSummary(roomId)!!.notificationCount)

        clickCompose(main.window.decorView, "Lunch at noon?")
        idleUntil { ann.getRoomSummary(roomId)!!.notificationCount == 0 }
        assertEquals(false, ann.getRoomSummary(roomId)!!.hasNewMessages)
    }

    @Test
    fun newDirectChatWithADirectoryContactOpens() {
        val main = startConfigured(SEED)
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null }
        menuRow(main, "Chats")!!.performClick()
        idleUntil { MobileConfig.getInstance().getString(MobileConfig.Keys.DirectorySourceId, "").isNotEmpty() }

        shadowOf(main).clickMenuItem(R.id.new_room)
        idleUntil { main.supportFragmentManager.findFragmentByTag("ChatListFragment")?.view != null }
        val picker = main.supportFragmentManager.findFragmentByTag("ChatListFragment") as ContactPickerDialogFragment
        val search = picker.requireView().findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search_contact).actionView as SearchView
        search.setQuery("Sto", false)
        val rows = picker.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil { rows.childCount == 1 }
        assertEquals("Bob Stone", rows.getChildAt(0).findViewById<TextView>(R.id.display_name_text).text.toString())
        rows.getChildAt(0).performClick()

        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } }
        val ann = MatrixConfigManager.getSession()!!
        val roomId = ann.roomService().getExistingDirectRoomWithUser(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        assertEquals(roomId, (main.supportFragmentManager.fragments.last { it is ChatViewFragment }.requireArguments()
            .getParcelable<RoomDataWrapper>("roomDataWrapper"))!!.roomId)
    }

    companion object {
        const val SEED = "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7',name:'Ann Lee'}," +
            "settings:{FeatureChat:true,MatrixHomeServer:'example.org'},contacts:[{id:'ann@example.org',firstname:'Ann',lastname:'Lee'}," +
            "{id:'bob@example.org',firstname:'Bob',lastname:'Stone',matrixId:'x',presence:{capabilities:['CHAT']}},{id:'cid@example.org',firstname:'Cid',lastname:'Moss',matrixId:'x'}," +
            "{id:'dan@example.org',firstname:'Dan',lastname:'Rye',matrixId:'x'}]}"
    }
}
