/*
 * Drives a chat end to end under Robolectric. The app is configured from a JSON seed with one
 * contact and the legacy chat setting. A second client is then stood up by opening the configured
 * server's channel URL and reading its response line by line on a background thread. A MESSAGE
 * text is posted to the channel until the content provider stores it. The test then walks the
 * Messages row, the session list, the chat rows, the sender photo and the read flag in order, and
 * finally expects the typed reply to come back on that client's stream.
 */
package com.evrizo.mobile.android.ui.fragments

import android.graphics.drawable.BitmapDrawable
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.ui.chat.idleUntil
import com.evrizo.mobile.android.ui.chat.menuRow
import com.evrizo.mobile.android.ui.chat.post
import com.evrizo.mobile.android.ui.chat.startConfigured
import com.evrizo.mobile.android.ui.chat.stopConfigured
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A legacy message arrives on the event channel, shows in its chat from the Messages row with its sender's photo, and the reply goes out. */
@RunWith(RobolectricTestRunner::class)
class ChatFragmentTest {
    /**
     * Paired with startConfigured at the top of the test; as an After method it runs even when the
     * test fails.
     */
    @After
    fun stop() = stopConfigured()

    @Test
    fun legacyMessageArrivesAndTheReplyGoesOut() {
        val main = startConfigured("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',name:'Ann Lee'},settings:{FeatureLegacyChat:true}," +
            "contacts:[{id:'bob@example.org',firstname:'Bob',lastname:'Stone',image:1}]}")
        // The Messages row is clicked later, so the test polls until menuRow finds it.
        idleUntil { menuRow(main, "Messages") != null }
        // Bob's own client on the channel: what reaches him, and his message to Ann.
        val channel = MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, "") + "/channel"
        // A CopyOnWriteArrayList lets the reader thread append while the test thread scans the
        // list with any.
        val bobHears = CopyOnWriteArrayList<String>()
        val stream = URL(channel).openConnection() as HttpURLConnection
        // The header value matches the gr parameter in the message's Reply-To below.
        stream.setRequestProperty("Gruu", "bob")
        // The stream is read on a daemon thread so the test thread stays free to drive the UI.
        // Being a daemon, the thread does not keep the JVM alive if the stream never ends.
        thread(isDaemon = true) { stream.inputStream.bufferedReader().forEachLine { bobHears.add(it) } }
        // The text has a request line, headers, a blank line and then the body. That body is what
        // the chat row is expected to show.
        val message = "MESSAGE sip:ann@example.org\nMessage-Id: m-1\nFrom: \"Bob Stone\" <sip:bob@example.org>\n" +
            "Reply-To: <sip:bob@example.org;gr=bob>;conversation-party-tag=bob-1\n\nAre you in today?"
        // Sent again until Ann's channel is up; the copies carry one message id, so one is kept.
        idleUntil { post(channel, message); main.contentResolver.query(ContactsProvider.imMessagesUri, null, null, null, null)!!.use { it.count == 1 } }

        menuRow(main, "Messages")!!.performClick()
        lateinit var sessions: ListView
        // The CollaborationFragment's root view is the session list. The also step captures it
        // into the lateinit for the assertions below. The == true comparison turns a missing
        // fragment or view into false, so polling continues.
        idleUntil { main.supportFragmentManager.fragments.firstNotNullOfOrNull { it as? CollaborationFragment }?.view?.also { sessions = it as ListView }?.let { sessions.childCount == 1 } == true }
        assertEquals("Bob Stone", sessions.getChildAt(0).findViewById<TextView>(android.R.id.text1).text.toString())

        sessions.performItemClick(sessions.getChildAt(0), 0, 0)
        lateinit var rows: RecyclerView
        // The chat's RecyclerView is captured the same way, and the wait needs exactly one message
        // row.
        idleUntil { main.findViewById<RecyclerView>(R.id.list)?.also { rows = it }?.childCount == 1 }
        assertEquals("Are you in today?", rows.getChildAt(0).findViewById<TextView>(R.id.message).text.toString())
        // This is polled rather than asserted, because the row can be bound before its photo
        // drawable is set.
        idleUntil { rows.getChildAt(0).findViewById<ImageView>(R.id.contact_row_photo).drawable is BitmapDrawable }
        // the open chat's messages count as read
        main.contentResolver.query(ContactsProvider.imMessagesUri, arrayOf("isRead"), null, null, null)!!.use { it.moveToFirst(); assertEquals(1, it.getInt(0)) }
        main.findViewById<EditText>(R.id.EditText01).setText("Yes, from ten")
        main.findViewById<android.view.View>(R.id.send_im_button).performClick()

        // The reply's body arrives as its own data line. A separate data line carries the From
        // header with the user's display name from the seed.
        idleUntil { bobHears.any { it == "data: Yes, from ten" } }
        assert(bobHears.any { it.startsWith("data: From: \"Ann Lee\" <sip:ann@example.org>") })
    }
}
