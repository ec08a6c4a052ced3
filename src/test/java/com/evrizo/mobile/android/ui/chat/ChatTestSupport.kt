package com.evrizo.mobile.android.ui.chat

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.chat.repositoryImpl.ChatServiceRepositoryImpl
import com.evrizo.mobile.android.ui.chat.viewmodel.ChatListViewModel
import localserver.LocalServer
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The launcher on an account configured against a local server started with [seed]. */
fun startConfigured(seed: String): MainFragmentActivity = launchConfigured(seed).get()

/** As [startConfigured], with the launcher's controller, which moves it through its lifecycle. */
fun launchConfigured(seed: String): ActivityController<MainFragmentActivity> {
    val config = MobileConfig.getInstance()
    config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(seed))
    config.setString(MobileConfig.Keys.Ticket, "t-1")
    config.setString(MobileConfig.Keys.UserName, "ann@example.org")
    return launch()
}

/** The launchers that the running test has started; [stopConfigured] closes them. */
private val launched = mutableListOf<ActivityController<MainFragmentActivity>>()

/** The launcher, started as the user starts it; [stopConfigured] closes it. */
fun launch(): ActivityController<MainFragmentActivity> = Robolectric.buildActivity(MainFragmentActivity::class.java).setup().also { launched += it }

/**
 * Leaves the app for the next test as a new process would find it: the user leaves the launcher, whose screens end their
 * work; the server stops; the app is unconfigured and signed out of chat, and holds none of this test's chat listeners,
 * rooms or members (kept in statics, as is the stand-in homeserver's memory). Then the UI thread runs what the test left
 * posted: Compose's UI dispatcher, kept for the whole run, would otherwise wait for ever for a post that Robolectric drops
 * when the test ends, and no later screen would update.
 */
fun stopConfigured() {
    ShadowChoreographer.setPaused(false)
    for (app in launched) with(app.get().lifecycle.currentState) {
        if (isAtLeast(Lifecycle.State.RESUMED)) app.pause()
        if (isAtLeast(Lifecycle.State.STARTED)) app.stop()
        if (isAtLeast(Lifecycle.State.CREATED)) app.destroy()
    }
    launched.clear()
    LocalServer.stop()
    for (key in listOf(MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket, MobileConfig.Keys.UserName, MobileConfig.Keys.DirectorySourceId)) {
        MobileConfig.getInstance().setString(key, null)
    }
    MatrixConfigManager.signOutSession()
    val repository = ChatServiceRepositoryImpl::class.java
    for ((owner, name) in listOf(MatrixConfigManager::class.java to "listeners", repository to "contactInfoCache", repository to "roomSummaryCache",
            repository to "roomDataCache", repository to "participantsCache", Class.forName("org.gallarel.android.sdk.api.session.HomeServer") to "servers")) {
        when (val held = owner.getDeclaredField(name).apply { isAccessible = true }.get(null)) {
            is MutableMap<*, *> -> held.clear()
            is MutableCollection<*> -> held.clear()
        }
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** The chat session of another user ([userId] a chat id), on their own device, against the app's local server. */
fun chatSession(userId: String) = Session(SessionParams(Credentials(userId, "token-$userId"),
    HomeServerConnectionConfig(Uri.parse(MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "")))))

/** Lets the app run until the Chats list shows its one room, [name], with the row's [members] loaded. */
fun idleUntilListed(main: MainFragmentActivity, name: String, members: Int) = idleUntil { name in composeTexts() && main.supportFragmentManager.fragments
    .filterIsInstance<ChatListFragment>().any { ViewModelProvider(it)[ChatListViewModel::class.java].getRoomList().value?.singleOrNull()?.participants?.size == members } }

/** Goes back from a chat opened while frames were paused (a received post's row animates without end), then lets frames run again. */
fun leaveChatWithPausedFrames(main: MainFragmentActivity) {
    main.onBackPressedDispatcher.onBackPressed()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    ShadowChoreographer.setPaused(false)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
}

/** Posts [text] on the local server's event channel at [url] as Bob's client. */
fun post(url: String, text: String) {
    val c = URL(url).openConnection() as HttpURLConnection
    c.requestMethod = "POST"
    c.doOutput = true
    c.setRequestProperty("Gruu", "bob")
    c.outputStream.use { it.write(text.toByteArray()) }
    c.responseCode
}

/** Lets the main looper and the frames run until [done] holds, for up to 10 s. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(20)
    }
    throw AssertionError("not reached in 10 s")
}

/** The side menu's row with this label, if it shows. */
fun menuRow(main: MainFragmentActivity, label: String): View? {
    val list = main.findViewById<ViewGroup>(R.id.menu_list) ?: return null
    return (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.menu_item_name).text.toString() == label }
}

@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view.also { it.measureAndLayoutForTest() })
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

/** The Compose elements of every window, the topmost window's first. */
private fun composeNodes(): List<SemanticsNode> {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
    return views.reversed().flatMap { composeRoots(it as View) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
}

private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text.contains(text) } ||
    config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().any { it.contains(text) }

/** The texts that the Compose screens show. */
fun composeTexts(): List<String> = composeNodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

/** Taps the clickable Compose element that shows [text] (or is described so), as a finger would. */
fun clickCompose(text: String, long: Boolean = false) {
    val action = if (long) SemanticsActions.OnLongClick else SemanticsActions.OnClick
    composeNodes().first { it.config.getOrNull(action) != null && it.shows(text) }.config[action].action!!.invoke()
}

/** Scrolls the topmost window's first scrollable Compose list down to its end, as a finger's swipe would. */
fun scrollComposeDown() {
    composeNodes().first { it.config.getOrNull(SemanticsActions.ScrollBy) != null }.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 10_000f)
}

/** Types [text] into the topmost window's first Compose text field. */
fun typeCompose(text: String) {
    composeNodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
}

/**
 * Taps the rightmost button of the topmost screen's top bar, as a finger would, a second on: the bar's buttons
 * ignore a tap within a second of the last one, and the test clock starts near 0.
 */
fun clickComposeTopBarAction() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    composeNodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.bottom < 200 }
        .maxBy { it.boundsInRoot.left }.config[SemanticsActions.OnClick].action!!.invoke()
}

/** The Compose element that shows [text] (or is described so), topmost window first, if one shows. */
fun composeNode(text: String): SemanticsNode? = composeNodes().firstOrNull { it.shows(text) }
