/*
 * Runs the directory contacts repository against a local test server seeded with two contacts. The
 * test points the app's configuration at that server and builds the repository over the contact
 * DAO from the app's Room database. One IO coroutine then fetches a token, searches, looks up one
 * contact, stops the server and looks that contact up again. The main thread polls the coroutine
 * while draining the main looper.
 */
package com.evrizo.mobile.android.contacts.directory.repository

import android.os.Looper
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import database.DirectoryContactDaoProvider
import database.DatabaseProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A directory search, then a contact lookup that the Room database answers once the server is gone. */
@RunWith(RobolectricTestRunner::class)
class DirectoryContactsRepositoryImplTest {
    /** MobileConfig outlives the test's application, so the next test starts unconfigured. */
    @After
    fun stop() {
        LocalServer.stop()
        // Every key in MobileConfig.Keys is nulled, not just the four the test writes, so no value
        // reaches the next test.
        MobileConfig.Keys.entries.forEach { MobileConfig.getInstance().set(it, null) }
        MobileConfig.getInstance().clearUserData()
    }

    @Test
    fun searchesTheDirectoryAndAnswersALookedUpContactFromTheDatabase() {
        val config = MobileConfig.getInstance()
        // LocalServer.start returns the base address the app then uses as its server. Of the two
        // seeded contacts, the assertion below expects only Andy Stone from the search "st".
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(SEED))
        config.setString(MobileConfig.Keys.Ticket, "t-1")
        config.setString(MobileConfig.Keys.UserName, "me@example.org")
        config.setString(MobileConfig.Keys.DirectorySourceId, "core")
        config.save()
        val repository = DirectoryContactsRepositoryImpl(
            DirectoryContactDaoProvider.provideDao(DatabaseProvider.provideDatabase(RuntimeEnvironment.getApplication())))

        val result = CoroutineScope(Dispatchers.IO).async {
            // updateToken(false) runs on the same coroutine before the repository calls, so they
            // always follow it in order.
            JwtTokenManager.updateToken(false)
            val found = repository.searchDirectoryContacts("st").first().map { it.displayName }
            val fetched = repository.getDirectoryContact("andy@example.org")?.displayName
            LocalServer.stop()
            // The third value is the company, which the search result's display name does not
            // carry, so the expected "Acme" shows that the whole record was kept.
            Triple(found, fetched, repository.getDirectoryContact("andy@example.org")?.company)
        }
        // Polls up to 200 times at 50 ms each, about 10 s in all. Idling the main looper each
        // round lets work posted to the main thread run. A hung coroutine then fails assertTrue
        // instead of blocking in runBlocking.
        for (i in 0 until 200) {
            if (result.isCompleted) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(result.isCompleted)
        // await only unwraps a finished result here. An exception thrown inside the coroutine is
        // rethrown by await and fails the test.
        assertEquals(Triple(listOf("Andy Stone"), "Andy Stone", "Acme"), runBlocking { result.await() })
    }

    private companion object {
        const val SEED = "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},contacts:[" +
            "{id:'ann@example.org',firstname:'Ann',lastname:'Smith'}," +
            "{id:'andy@example.org',firstname:'Andy',lastname:'Stone',company:'Acme'}]}"
    }
}
