package com.evrizo.mobile.android.ui.chat

import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.gallarel.android.sdk.api.session.room.model.create.CreateRoomParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The group editor opened from a group's top bar while the user's own contact is still being fetched. */
@RunWith(RobolectricTestRunner::class)
class CreateEditGroupDialogFragmentTest {
    @After
    fun stop() {
        Thread.currentThread().uncaughtExceptionHandler = null
        stopConfigured()
    }

    @Test
    fun editorOpenedWhileHerOwnContactIsFetchedListsTheMembers() {
        val main = startConfigured(ChatListTest.SEED)
        idleUntil { MatrixConfigManager.getSession() != null && menuRow(main, "Chats") != null }
        menuRow(main, "Chats")!!.performClick()
        val ann = MatrixConfigManager.getSession()!!
        // Bob, on his own device, makes a group with Ann, and Ann joins it.
        val bob = chatSession(ChatDisplayHelper.getMatrixUserId("bob@example.org")!!)
        runBlocking {
            bob.roomService().createRoom(CreateRoomParams().apply { name = "Standup"; invitedUserIds.add(ann.myUserId) })
                .also { ann.roomService().joinRoom(it) }
        }
        idleUntil { "Standup" in composeTexts() }
        clickCompose("Standup")
        idleUntil { main.supportFragmentManager.fragments.any { it is ChatViewFragment } && "Type a message" in composeTexts() }

        // The server answers the editor's fetch of her own contact once the editor lists its members, and the member
        // load's look-up of her chat id once her contact has been asked for, so the two lookups of her id overlap.
        val herContactAsked = CountDownLatch(1)
        val listed = CountDownLatch(1)
        hold("/contacts/ann@example.org", herContactAsked, listed)
        hold("/_matrix/client/v3/profile/${ann.myUserId}", CountDownLatch(1), herContactAsked)
        val thrown = mutableListOf<Throwable>()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> thrown += e }
        clickComposeTopBarAction()
        idleUntil { thrown.isNotEmpty() || "You" in composeTexts() && "Bob Stone" in composeTexts() }
        listed.countDown()
        assertEquals(listOf<Throwable>(), thrown)
        assertEquals(0L, herContactAsked.count)
    }

    /** Holds the local server's answers under [path] until [release] opens (10 s at most), counting [asked] down first. */
    private fun hold(path: String, asked: CountDownLatch, release: CountDownLatch) {
        val server = LocalServer::class.java.getDeclaredField("current").apply { isAccessible = true }.get(null)
        val http = server.javaClass.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        val answer = server.javaClass.getDeclaredMethod("exchange", HttpExchange::class.java).apply { isAccessible = true }
        http.createContext(path) { asked.countDown(); release.await(10, TimeUnit.SECONDS); answer.invoke(server, it) }
    }
}
