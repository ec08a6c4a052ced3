package com.evrizo.mobile.android.ui.chat

import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.getRoomSummary
import org.gallarel.android.sdk.api.query.QueryStringValue
import org.gallarel.android.sdk.api.session.room.members.RoomMemberQueryParams
import org.gallarel.android.sdk.api.session.room.model.Membership
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.RoomDataWrapper
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import org.junit.After
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On a first start the Chats row shows; another member's message makes the room unread, and opening it marks it read; a group's editor leaves it. */
@RunWith(RobolectricTestRunner::class)
class ChatListTest {
    @After
    fun stop() = stopConfigured()

    @Test
    fun anotherMembersMessageMakesTheRoomUnreadUntilItIsOpened() {
        val main = startConfigured(SEED)
        // The directory source is known once this start has set up its chat session.
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null &&
            MobileConfig.getInstance().getString(MobileConfig.Keys.DirectorySourceId, "").isNotEmpty() }
        val ann = MatrixConfigManager.getSession()!!
        // Bob, on his own device, starts a direct chat with Ann and writes to her.
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        val roomId = runBlocking {
            bob.roomService().createRoom(CreateRoomParams().apply { invitedUserIds.add(ann.myUserId); setDirectMessage() })
        }
        bob.getRoom(roomId)!!.sendService().sendTextMessage("Lunch at noon?")

        menuRow(main, "Chats")!!.performClick()
        idleUntil { "Lunch at noon?" in composeTexts() }
        assertEquals(1, ann.getRoomSummary(roomId)!!.notificationCount)

        clickCompose("Lunch at noon?")
        idleUntil { ann.getRoomSummary(roomId)!!.notificationCount == 0 }
        assertEquals(false, ann.getRoomSummary(roomId)!!.hasNewMessages)
    }

    @Test
    fun newDirectChatWithADirectoryContactOpens() {
        val main = openChatList()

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

    @Test
    fun newGroupOpensWithItsMembersAndItsEditorRenamesItAndRemovesAMember() {
        val main = openChatList()

        shadowOf(main).clickMenuItem(R.id.new_group_chat)
        idleUntil { "New group" in composeTexts() }
        typeCompose("Planning")
        clickCompose("Add participants")
        lateinit var search: SearchView
        idleUntil { main.supportFragmentManager.findFragmentByTag("addParticipantsFragment")?.view?.findViewById<Toolbar>(R.id.toolbar)
            ?.menu?.findItem(R.id.search)?.also { search = it.actionView as SearchView } != null }
        for (name in listOf("Cid Moss", "Dan Rye")) {
            search.setQuery(name.take(3), false)
            idleUntil { name in composeTexts() }
            clickCompose(name)
        }
        search.setQuery("", false)
        idleUntil { "Dan Rye" in composeTexts() }
        clickCompose("Add participants")
        idleUntil { main.supportFragmentManager.findFragmentByTag("addParticipantsFragment") == null && "Cid Moss" in composeTexts() }
        clickCompose("OK")

        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } && "Planning" in composeTexts() }
        val ann = MatrixConfigManager.getSession()!!
        val roomId = (main.supportFragmentManager.fragments.last { it is ChatViewFragment }.requireArguments()
            .getParcelable<RoomDataWrapper>("roomDataWrapper"))!!.roomId
        val members = { ann.getRoom(roomId)!!.membershipService().getRoomMembers(RoomMemberQueryParams(QueryStringValue.NoCondition,
            Membership.activeMemberships(), QueryStringValue.NoCondition, false, QueryStringValue.NoCondition)).map { it.userId }.toSet() }
        assertEquals(listOf("ann", "cid", "dan").map { ChatDisplayHelper.getMatrixUserId("$it@example.org") }.toSet(), members())
        assertEquals(Membership.JOIN, ann.getRoomSummary(roomId)!!.membership)

        clickComposeTopBarAction()
        idleUntil { "You" in composeTexts() && "Cid Moss" in composeTexts() }
        clickCompose("Change the name")
        idleUntil { "Edit group name" in composeTexts() }
        typeCompose("Planning Q3")
        clickCompose("OK")
        idleUntil { ann.getRoomSummary(roomId)!!.name == "Planning Q3" }
        // A row's long press opens a popup menu, which Robolectric can't lay out; its Remove, once confirmed, calls this.
        val editor = ViewModelProvider(main.supportFragmentManager.findFragmentByTag("createGroupFragment")!!)[CreateEditGroupViewModel::class.java]
        editor.removeParticipant(editor.groupStateFlow.value.members.single { it.displayName == "Cid Moss" })
        idleUntil { members() == listOf("ann", "dan").map { ChatDisplayHelper.getMatrixUserId("$it@example.org") }.toSet() }
    }

    @Test
    fun editorOfAGroupThatAnotherMemberCreatedListsItsMembersAndLeavesIt() {
        val main = openChatList()
        val ann = MatrixConfigManager.getSession()!!
        // Bob, on his own device, makes a group with Ann, and Ann joins it.
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        val roomId = runBlocking {
            bob.roomService().createRoom(CreateRoomParams().apply {
                name = "Standup"
                invitedUserIds.add(ann.myUserId)
            }).also { ann.roomService().joinRoom(it) }
        }

        idleUntil { "Standup" in composeTexts() }
        clickCompose("Standup")
        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } && "Type a message" in composeTexts() }
        clickComposeTopBarAction()
        idleUntil { "You" in composeTexts() && "Bob Stone" in composeTexts() }
        // The editor's red button leaves the group, once the user confirms, and the chat closes.
        scrollComposeDown()
        idleUntil { "Leave group" in composeTexts() }
        clickCompose("Leave group")
        idleUntil { "Leave the group?" in composeTexts() }
        clickCompose("Leave")
        idleUntil { ann.getRoomSummary(roomId)?.membership != Membership.JOIN && main.supportFragmentManager.fragments.none { it is ChatViewFragment } }
    }

    @Test
    fun groupOpenedFromTheChatsListNamesTheSendersOfItsPosts() {
        val main = openChatList("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7',name:'Ann Lee'}," +
            "settings:{FeatureChat:true,MatrixHomeServer:'example.org'},contacts:[{id:'ruben@example.org',firstname:'Ruben',lastname:'Hale'," +
            "matrixId:'x',presence:{capabilities:['CHAT']}},{id:'ines@example.org',firstname:'Ines',lastname:'Koval',matrixId:'x',presence:{capabilities:['CHAT']}}]}")
        val ann = MatrixConfigManager.getSession()!!
        // Ruben, on his own device, makes a group with Ann and Ines; both join, and Ruben and Ines write in it.
        val (ruben, ines) = listOf("ruben", "ines").map { chatSession(ChatDisplayHelper.getMatrixUserId("$it@example.org")!!) }
        val roomId = runBlocking {
            ruben.roomService().createRoom(CreateRoomParams().apply { name = "Trip"; invitedUserIds.addAll(listOf(ann.myUserId, ines.myUserId)) })
                .also { ann.roomService().joinRoom(it); ines.roomService().joinRoom(it) }
        }
        ruben.getRoom(roomId)!!.sendService().sendTextMessage("Train at nine")
        ines.getRoom(roomId)!!.sendService().sendTextMessage("I bring maps")

        // The row has its room's three members before it is tapped.
        idleUntilListed(main, "Trip", 3)
        // A received post's row animates without end, and each frame moves the test clock on unless frames wait
        // for that clock; they wait until the user is back on the list.
        ShadowChoreographer.setPaused(true)
        clickCompose("Trip")
        idleUntil { "I bring maps" in composeTexts() && "Ruben Hale" in composeTexts() && "Ines Koval" in composeTexts() }
        leaveChatWithPausedFrames(main)
    }

    @Test
    fun groupWithMembersOutsideTheDirectoryShowsInTheListAndOpens() {
        val main = openChatList()
        val ann = MatrixConfigManager.getSession()!!
        // Ann's group invites Bob and two chat ids that the directory doesn't know; Bob and Nils join and write.
        val (bob, nils) = listOf(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!, "@nils:example.org").map { chatSession(it) }
        val roomId = runBlocking {
            ann.roomService().createRoom(CreateRoomParams().apply { name = "Crew"; invitedUserIds.addAll(listOf(bob.myUserId, nils.myUserId, "@olga:example.org")) })
                .also { bob.roomService().joinRoom(it); nils.roomService().joinRoom(it) }
        }
        bob.getRoom(roomId)!!.sendService().sendTextMessage("Boat at ten")
        nils.getRoom(roomId)!!.sendService().sendTextMessage("I bring oars")

        // The row has its room's four members before it is tapped.
        idleUntilListed(main, "Crew", 4)
        // Frames wait for the test clock while the chat shows received posts (as above). Bob is named from his contact,
        // Nils, who has none, by his chat name.
        ShadowChoreographer.setPaused(true)
        clickCompose("Crew")
        idleUntil { "I bring oars" in composeTexts() && "Bob Stone" in composeTexts() && "nils" in composeTexts() }
        // The homeserver names the members who joined by their profiles, or Nils, who has none, by his chat id.
        assertEquals(listOf("nils and Bob Stone were added"), composeTexts().filter { it.endsWith("added") })
        leaveChatWithPausedFrames(main)
    }

    @Test
    fun directChatStartedBeforeTheFirstListingIsNamedAfterTheContactInItsRowAndItsChat() {
        val main = startConfigured(SEED)
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null &&
            MobileConfig.getInstance().getString(MobileConfig.Keys.DirectorySourceId, "").isNotEmpty() }
        // Bob, on his own device, has started a direct chat with Ann before she first opens her Chats.
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        runBlocking { bob.roomService().createRoom(CreateRoomParams().apply { invitedUserIds.add(MatrixConfigManager.getSession()!!.myUserId); setDirectMessage() }) }

        menuRow(main, "Chats")!!.performClick()
        idleUntil { "Bob Stone" in composeTexts() }
        clickCompose("Bob Stone")
        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } }
        assertEquals("Bob Stone", chatTitle(main))
    }

    @Test
    fun groupMadeWithoutANameIsNamedByItsMembersInItsRowAsInItsChat() {
        val main = openChatList()
        val ann = MatrixConfigManager.getSession()!!
        // Bob, on his own device, makes a group with Ann and gives it no name; Ann joins it.
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        runBlocking { bob.roomService().createRoom(CreateRoomParams().apply { invitedUserIds.add(ann.myUserId) }).also { ann.roomService().joinRoom(it) } }

        idleUntil { "You and Bob" in composeTexts() }
        clickCompose("You and Bob")
        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } }
        assertEquals("You and Bob", chatTitle(main))
    }

    private fun chatTitle(main: MainFragmentActivity) =
        ViewModelProvider(main.supportFragmentManager.fragments.last { it is ChatViewFragment })[ChatViewViewModel::class.java].appBarState.value.title

    /** The launcher on a first start, once chat is on and the directory source known, with the Chats row tapped. */
    private fun openChatList(seed: String = SEED): MainFragmentActivity {
        val main = startConfigured(seed)
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null }
        menuRow(main, "Chats")!!.performClick()
        idleUntil { MobileConfig.getInstance().getString(MobileConfig.Keys.DirectorySourceId, "").isNotEmpty() }
        return main
    }

    companion object {
        const val SEED = "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7',name:'Ann Lee'}," +
            "settings:{FeatureChat:true,MatrixHomeServer:'example.org'},contacts:[{id:'ann@example.org',firstname:'Ann',lastname:'Lee'}," +
            "{id:'bob@example.org',firstname:'Bob',lastname:'Stone',matrixId:'x',presence:{capabilities:['CHAT']}},{id:'cid@example.org',firstname:'Cid',lastname:'Moss',matrixId:'x',presence:{capabilities:['CHAT']}}," +
            "{id:'dan@example.org',firstname:'Dan',lastname:'Rye',matrixId:'x',presence:{capabilities:['CHAT']}}]}"
    }
}
