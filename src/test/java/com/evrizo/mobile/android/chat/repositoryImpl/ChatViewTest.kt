package com.evrizo.mobile.android.chat.repositoryImpl

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.auth.TokenResponse
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.data.MessageWrapper
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.chat.ChatViewFragment
import com.evrizo.mobile.android.ui.chat.ui.ChatEvent
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatViewViewModel
import kotlinx.coroutines.runBlocking
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J34 and J35: in an open chat the user sends a text message and adds and removes a reaction on it. */
@RunWith(RobolectricTestRunner::class)
class ChatViewTest {
    private lateinit var viewModel: ChatViewViewModel

    @Before
    fun openChat() = runBlocking {
        val main = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().get()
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
    }

    private fun awaitMessage(until: (MessageWrapper) -> Boolean): MessageWrapper? {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.messages.value?.firstOrNull { it.type == MessageWrapper.MessageType.MESSAGE && until(it) }?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun sentTextMessageShowsInTheTimeline() {
        viewModel.sendMessage("Hello team")

        val sent = awaitMessage { it.text == "Hello team" }!!
        assertTrue(!sent.isIncoming && sent.isReactable)
        assertEquals(MatrixConfigManager.getSession()!!.myUserId, sent.senderId)
    }

    @Test
    fun reactionIsAddedAndRemoved() {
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
}
