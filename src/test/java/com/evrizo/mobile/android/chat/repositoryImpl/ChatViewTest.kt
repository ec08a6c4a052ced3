package com.evrizo.mobile.android.chat.repositoryImpl

import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.android.volley.RequestQueue
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.auth.TokenResponse
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.ChatListTest
import com.evrizo.mobile.android.ui.chat.ChatViewFragment
import com.evrizo.mobile.android.ui.chat.chatSession
import com.evrizo.mobile.android.ui.chat.clickCompose
import com.evrizo.mobile.android.ui.chat.composeNode
import com.evrizo.mobile.android.ui.chat.composeTexts
import com.evrizo.mobile.android.ui.chat.idleUntil
import com.evrizo.mobile.android.ui.chat.idleUntilListed
import com.evrizo.mobile.android.ui.chat.launch
import com.evrizo.mobile.android.ui.chat.launchConfigured
import com.evrizo.mobile.android.ui.chat.leaveChatWithPausedFrames
import com.evrizo.mobile.android.ui.chat.menuRow
import com.evrizo.mobile.android.ui.chat.startConfigured
import com.evrizo.mobile.android.ui.chat.stopConfigured
import com.evrizo.mobile.android.ui.chat.typeCompose
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.api.session.getRoom
import org.gallarel.android.sdk.api.session.getRoomSummary
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** Opening a long group shows its first unread post and marks it read; in an open chat the user sends a text message and adds and removes a reaction on it, and a member's removal names that member; leaving the app ends her typing notice. */
@RunWith(RobolectricTestRunner::class)
class ChatViewTest {
    private lateinit var viewModel: ChatViewViewModel

    @After
    fun stop() = stopConfigured()

    private fun openChat() = runBlocking {
        val main = launch().get()
        val config = MobileConfig.getInstance()
        config.setString(MobileConfig.Keys.UserName, "ann@example.org")
        config.setString(MobileConfig.Keys.ChatServerFederationId, "fed-1")
        config.setString(MobileConfig.Keys.MatrixHomeServer, "example.org")
        MatrixConfigManager.initMatrix(JwtTokenManager.TokenResult(true, TokenResponse("jwt-ann", "refresh-ann")))
        val roomId = MatrixConfigManager.getSession()!!.roomService()
            .createRoom(CreateRoomParams().apply { name = "Team"; invitedUserIds.add("@bob:example.org") })
        val room = ViewModelProvider(main)[ChatListViewModel::class.java].getOrFetchRoom(roomId)
        val fragment = ChatViewFragment().apply { arguments = Bundle().apply { putParcelable("roomDataWrapper", room) } }
        main.supportFragmentManager.beginTransaction().add(fragment, "chat").commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        viewModel = ViewModelProvider(fragment)[ChatViewViewModel::class.java]
        roomId
    }

    private fun awaitMessage(type: MessageWrapper.MessageType = MessageWrapper.MessageType.MESSAGE, until: (MessageWrapper) -> Boolean): MessageWrapper? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.messages.value?.firstOrNull { it.type == type && until(it) }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun sentTextMessageShowsInTheTimeline() {
        openChat()
        viewModel.sendMessage("Hello team")

        val sent = awaitMessage { it.text == "Hello team" }!!
        assertTrue(!sent.isIncoming && sent.isReactable)
        assertEquals(MatrixConfigManager.getSession()!!.myUserId, sent.senderId)
    }

    @Test
    fun removingAMemberNamesTheRemovedMember() {
        val roomId = openChat()
        runBlocking { MatrixConfigManager.getSession()!!.getRoom(roomId)!!.membershipService().remove("@bob:example.org") }

        val removed = awaitMessage(MessageWrapper.MessageType.HEADER_MEMBER_REMOVED) { true }!!
        assertEquals("bob was removed", removed.text)
    }

    @Test
    fun reactionIsAddedAndRemoved() {
        openChat()
        viewModel.sendMessage("Lunch?")
        val message = awaitMessage { it.text == "Lunch?" }!!
        val thumbsUp = message.reactionOptions.first()

        viewModel.onMessageAction(ChatEvent.SelectMessage(message))
        viewModel.onReactionOptionSelected(thumbsUp, message)
        val reacted = awaitMessage { it.text == "Lunch?" && it.reactionOptions.any { r -> r.isSelected } }!!
        val given = reacted.reactionOptions.single { it.isSelected }
        assertEquals(Pair(thumbsUp.emoji, 1), Pair(given.emoji, given.count))

        viewModel.onMessageAction(ChatEvent.SelectMessage(reacted))
        viewModel.onReactionOptionSelected(given, reacted)
        val withdrawn = awaitMessage { it.text == "Lunch?" && it.reactionOptions.none { r -> r.count > 0 } }
        assertTrue(withdrawn != null)
    }

    @Test
    fun openingAGroupLongerThanItsFirstPageShowsItsFirstUnreadPostAndMarksItsNewestPostRead() {
        val main = startConfigured(ChatListTest.SEED)
        // Ann writes more posts than the chat's first page, then Bob writes more than the screen holds.
        val (roomId, bob) = groupWithPosts(main, 40, 12)
        val ann = MatrixConfigManager.getSession()!!
        assertEquals(12, ann.getRoomSummary(roomId)!!.notificationCount)
        clickCompose("Standup")
        // The chat opens with the first unread post above the input bar, not at the newest.
        idleUntil { composeNode("Reply 0")?.let { it.boundsInRoot.bottom <= composeNode("Type a message")!!.boundsInRoot.top } == true }
        idleUntil { ann.getRoomSummary(roomId)!!.notificationCount == 0 }
        assertEquals(bob.getRoomSummary(roomId)!!.latestPreviewableEvent!!.eventId, ann.getRoomSummary(roomId)!!.readMarkerId)
        leaveChatWithPausedFrames(main)
    }

    @Test
    fun memberRefreshThatFindsAPostersContactFetchRunningGoesOnToTheOtherMembers() {
        val main = startConfigured("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7',name:'Ann Lee'}," +
            "settings:{FeatureChat:true,MatrixHomeServer:'example.org'},contacts:[{id:'otto@example.org',firstname:'Otto',lastname:'Berg'," +
            "matrixId:'x',presence:{capabilities:['CHAT']}},{id:'vera@example.org',firstname:'Vera',lastname:'Lund',matrixId:'x',presence:{capabilities:['CHAT']}}]}")
        val server = HomeServerConnectionConfig(Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "")))
        idleUntil { MatrixConfigManager.getSession()?.sessionParams?.homeServerConnectionConfig == server && menuRow(main, "Chats") != null }
        val ann = MatrixConfigManager.getSession()!!
        // Otto, on his own device, makes a group with Vera and Ann, and both join.
        val (otto, vera) = listOf("otto", "vera").map { chatSession(ChatDisplayHelper.getMatrixUserId("$it@example.org")!!) }
        val roomId = runBlocking {
            otto.roomService().createRoom(CreateRoomParams().apply { name = "Standup"; invitedUserIds.addAll(listOf(vera.myUserId, ann.myUserId)) })
                .also { vera.roomService().joinRoom(it); ann.roomService().joinRoom(it) }
        }
        menuRow(main, "Chats")!!.performClick()
        idleUntilListed(main, "Standup", 3)
        // A received post's row animates without end; its frames wait for the test clock until the user is back on the list.
        ShadowChoreographer.setPaused(true)
        clickCompose("Standup")
        idleUntil { "Type a message" in composeTexts() }
        val chat = ViewModelProvider(main.supportFragmentManager.fragments.last { it is ChatViewFragment })[ChatViewViewModel::class.java]
        // Otto writes, and his post's row fetches his contact; the network holds the answer until the chat's 30 s member
        // refresh, which looks Otto up first, has found that fetch running and gone on to Vera.
        val queue = EvrizoApplication.getInstance().volleyManager.requestQueue
        val asked = CopyOnWriteArrayList<String>()
        val listener = RequestQueue.RequestEventListener { request, event -> if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) asked += request.url }
        queue.addRequestEventListener(listener)
        queue.stop()
        try {
            otto.getRoom(roomId)!!.sendService().sendTextMessage("Running late")
            idleUntil { "Running late" in composeTexts() && asked.any { "/contacts/otto" in it } }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
            idleUntil { asked.any { "/contacts/vera" in it } }
        } finally {
            queue.start()
            queue.removeRequestEventListener(listener)
        }
        // The refresh ends with the other members named, and Otto's post shows his name.
        idleUntil { chat.roomDataLiveData.value?.participants?.any { it.displayName == "Vera Lund" } == true && "Otto Berg" in composeTexts() }
        leaveChatWithPausedFrames(main)
    }

    @Test
    fun postReceivedAtTheNewestPostShowsWholeAboveTheInputBar() {
        val main = startConfigured(ChatListTest.SEED)
        // Ann writes more posts than the screen holds, and opens the group at her newest post.
        val (roomId, bob) = groupWithPosts(main, 20, 0)
        clickCompose("Standup")
        idleUntil { "Note 19" in composeTexts() }
        assertTrue("Note 0" !in composeTexts())

        bob.getRoom(roomId)!!.sendService().sendTextMessage("Boat is in")
        idleUntil { "Boat is in" in composeTexts() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Bob's post shows whole in the list (nothing of it clipped) and above the input bar.
        val post = composeNode("Boat is in")!!
        assertEquals(post.size.height.toFloat(), post.boundsInRoot.height)
        assertTrue(post.boundsInRoot.bottom <= composeNode("Type a message")!!.boundsInRoot.top)
        leaveChatWithPausedFrames(main)
    }

    /** Bob, on his own device, makes a group with Ann; she writes [posts] posts, then he writes [replies]; the Chats list shows it, ready to open. */
    private fun groupWithPosts(main: MainFragmentActivity, posts: Int, replies: Int): Pair<String, Session> {
        val server = HomeServerConnectionConfig(Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "")))
        idleUntil { MatrixConfigManager.getSession()?.sessionParams?.homeServerConnectionConfig == server && menuRow(main, "Chats") != null }
        val ann = MatrixConfigManager.getSession()!!
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        val roomId = runBlocking {
            bob.roomService().createRoom(CreateRoomParams().apply { name = "Standup"; invitedUserIds.add(ann.myUserId) })
                .also { ann.roomService().joinRoom(it) }
        }
        repeat(posts) { ann.getRoom(roomId)!!.sendService().sendTextMessage("Note $it") }
        repeat(replies) { bob.getRoom(roomId)!!.sendService().sendTextMessage("Reply $it") }
        menuRow(main, "Chats")!!.performClick()
        idleUntilListed(main, "Standup", 2)
        // A received post's row animates without end; its frames wait for the test clock until the user is back on the list.
        ShadowChoreographer.setPaused(true)
        return roomId to bob
    }

    @Test
    fun leavingTheAppWhileTypingStopsTheTypingNotice() {
        val app = launchConfigured(ChatListTest.SEED)
        val (roomId, bob) = groupWithPosts(app.get(), 0, 0)
        clickCompose("Standup")
        idleUntil { "Type a message" in composeTexts() }
        typeCompose("On my way")
        idleUntil { bob.getRoomSummary(roomId)!!.typingUsers.isNotEmpty() }
        // The app goes to the background: Bob no longer sees Ann typing.
        app.pause().stop()
        idleUntil { bob.getRoomSummary(roomId)!!.typingUsers.isEmpty() }
        // She comes back and leaves the chat.
        app.restart().resume()
        leaveChatWithPausedFrames(app.get())
    }
}
