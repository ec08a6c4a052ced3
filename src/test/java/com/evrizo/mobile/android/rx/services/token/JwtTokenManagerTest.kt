/*
 * Exercises JwtTokenManager against a local server. The test writes the server address, ticket,
 * realm and client id into MobileConfig, then calls updateToken on an IO coroutine while the main
 * looper is drained. The first call must fetch a token and store the federation ID. A second
 * unforced call must leave that token alone, and a forced call must replace it.
 */
package com.evrizo.mobile.android.rx.services.token

import android.os.Looper
import com.evrizo.mobile.android.MobileConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A mobile token is fetched with the provisioned ticket, then renewed with the refresh token. */
@RunWith(RobolectricTestRunner::class)
class JwtTokenManagerTest {
    @After
    fun stop() {
        LocalServer.stop()
        MobileConfig.getConfig().clearUserConfig()
        MobileConfig.getConfig().clearUserData()
        MobileConfig.getConfig().set(MobileConfig.Keys.Ticket, null)
        MobileConfig.getConfig().set(MobileConfig.Keys.ServerAddress, null)
    }

    @Test
    fun fetchesATokenByTicketThenRefreshesIt() {
        val base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',federationId:'fed7'}}")
        val config = MobileConfig.getConfig()
        config.setValue(MobileConfig.Keys.ServerAddress, base)
        config.setValue(MobileConfig.Keys.Ticket, "t-1")
        config.setValue(MobileConfig.Keys.SmgConfigRealm, "r")
        config.setValue(MobileConfig.Keys.SmgConfigMobileClientId, "mobile")

        val first = update(false)
        assertTrue(first.isTokenModified)
        val access = JwtTokenManager.getAccessToken()
        assertEquals(access, first.accessToken)
        // fed7 is the federationId in the server seed, so fetching the token also writes it into
        // the configuration.
        assertEquals("fed7", config.getValue(MobileConfig.Keys.ChatServerFederationId, ""))

        // Without force, a token already held is kept, and isTokenModified is false.
        assertTrue(!update(false).isTokenModified)
        val refreshed = update(true)
        assertTrue(refreshed.isTokenModified)
        // A forced update must produce a new access token, and getAccessToken must then return the
        // one this result carries.
        assertNotEquals(access, JwtTokenManager.getAccessToken())
        assertEquals(JwtTokenManager.getAccessToken(), refreshed.accessToken)
    }

    private fun update(force: Boolean): JwtTokenManager.TokenResult {
        // The call runs on Dispatchers.IO, off the main thread, which the loop below keeps
        // draining.
        val call = GlobalScope.async(Dispatchers.IO) { JwtTokenManager.updateToken(force) }
        val end = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s. Idling the main looper each round lets any main-thread
        // work the call waits on run.
        while (!call.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue("token call timed out", call.isCompleted)
        // getCompleted is valid only on a finished Deferred, which the assertion above ensures.
        // The result must also be non-null.
        return call.getCompleted()!!
    }
}
