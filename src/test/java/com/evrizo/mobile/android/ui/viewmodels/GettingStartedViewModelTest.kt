/*
 * Drives GettingStartedViewModel's activation calls against a local server seeded with a user's
 * number, activation code, password and verification code. Each call returns LiveData that await
 * observes until a result arrives, idling the main looper meanwhile. The order of calls matters:
 * requesting a code is expected to fail before any activation and to succeed after the code-based
 * one.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.os.Looper
import androidx.lifecycle.LiveData
import com.evrizo.mobile.android.rx.services.deviceactivation.DeviceActivationException
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceType
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A device is activated by its code, or by password and verification code, and its status is asked. */
@RunWith(RobolectricTestRunner::class)
class GettingStartedViewModelTest {
    /**
     * Stops the server after each test.
     */
    @After
    fun stop() = LocalServer.stop()

    @Test
    fun activatesByCodeOrPasswordAndReadsTheStatus() {
        val host = LocalServer.start("{user:{id:'ann@example.org',number:'+3225551234',domain:'example.org',ticket:'t-9',"
                + "activationCode:'123456',password:'pw',verificationCode:'777'}}")
        val model = GettingStartedViewModel()
        val android = DeviceType.ANDROID.type

        // A wrong code is expected to come back with type INVALID_NUMBER.
        assertFalse(await(model.requestActivationCode(host, "+3225551234", "dev-1", android)).isSuccess)
        val wrong = await(model.activateDeviceWithActivationCode(host, "+3225551234", "dev-1", android, "000000"))
        assertEquals(DeviceActivationException.TYPE.INVALID_NUMBER, wrong.error!!.type)

        val byCode = await(model.activateDeviceWithActivationCode(host, "+3225551234", "dev-1", android, "123456"))
        assertTrue(byCode.isSuccess)
        assertEquals("t-9", byCode.info!!.ticket)
        // The result carries the host passed in as its server.
        assertEquals(host, byCode.info!!.server)
        assertTrue(await(model.requestActivationCode(host, "+3225551234", "dev-1", android)).isSuccess)

        // A correct password with an empty verification code is reported as
        // VERIFICATION_CODE_REQUIRED.
        val noCode = await(model.activateDeviceWithPassword(host, "ann@example.org", "dev-2", android, "pw", ""))
        assertEquals(DeviceActivationException.TYPE.VERIFICATION_CODE_REQUIRED, noCode.error!!.type)
        val byPassword = await(model.activateDeviceWithPassword(host, "ann@example.org", "dev-2", android, "pw", "777"))
        assertEquals("ann@example.org", byPassword.info!!.user)
    }

    /**
     * Any non-null result ends the wait; after 10 s without one it fails with a message.
     */
    private fun await(data: LiveData<DeviceActivationResult?>): DeviceActivationResult {
        var result: DeviceActivationResult? = null
        data.observeForever { result = it }
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull("no activation answer", result)
        return result!!
    }
}
