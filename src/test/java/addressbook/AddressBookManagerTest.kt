package addressbook

import android.os.Looper
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookConfig
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J16: the address book settings are read from the server, changed there, and read back changed. */
@RunWith(RobolectricTestRunner::class)
class AddressBookManagerTest {
    /** MobileConfig outlives the test's application, so the next test starts unconfigured. */
    @After
    fun stop() {
        LocalServer.stop()
        MobileConfig.Keys.entries.forEach { MobileConfig.getInstance().set(it, null) }
        MobileConfig.getInstance().clearUserData()
    }

    @Test
    fun readsChangesAndRereadsTheAddressBookSettings() {
        val config = MobileConfig.getInstance()
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(
            "{user:{id:'me@example.org',domain:'example.org',ticket:'t-1'},addressBook:{orgId:7,syncConfigType:'ALL'," +
                "addressBookConfig:{usersSync:'CURRENT_ORG_USERS_ONLY',externalContactsSync:'USER_CONTACTS_ONLY'}}}"))
        config.setString(MobileConfig.Keys.Ticket, "t-1")
        config.setString(MobileConfig.Keys.UserName, "me@example.org")
        config.save()

        val result = CoroutineScope(Dispatchers.IO).async {
            val before = AddressBookManager.getAddressBookSettings()!!
            val changed = AddressBookManager.changeAddressBookSettings(before.copy(syncConfigType = AddressBookSettings.SyncConfigType.FAVOURITES,
                addressBookConfig = AddressBookConfig(AddressBookConfig.UsersSync.DISABLED, before.addressBookConfig!!.externalContactsSync)))
            Triple(before, changed, AddressBookManager.getAddressBookSettings())
        }
        for (i in 0 until 200) {
            if (result.isCompleted) break
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertTrue(result.isCompleted)
        val (before, changed, after) = runBlocking { result.await() }
        assertEquals(AddressBookSettings(7, "me@example.org", AddressBookSettings.SyncConfigType.ALL,
            AddressBookConfig(AddressBookConfig.UsersSync.CURRENT_ORG_USERS_ONLY, AddressBookConfig.ExternalContactsSync.USER_CONTACTS_ONLY)), before)
        assertTrue(changed)
        assertEquals(before.copy(syncConfigType = AddressBookSettings.SyncConfigType.FAVOURITES,
            addressBookConfig = AddressBookConfig(AddressBookConfig.UsersSync.DISABLED, AddressBookConfig.ExternalContactsSync.USER_CONTACTS_ONLY)), after)
    }
}
