/*
 * Contacts sync: which of the user's contacts (none, favourites, all) go into the device's address
 * book. The choice is kept in MobileConfig (ContactSync) and on the server's address book settings
 * (AddressBookManager); a sync downloads the user's CardDAV address book (CardDavURL, through
 * DavClient) and writes its cards as raw contacts of the app's account, replacing the ones an
 * earlier sync wrote. Turning the sync off removes them. Java reaches the companion both as
 * ContactsSyncUtil.Companion and as ContactsSyncUtil.INSTANCE.
 */
package com.evrizo.mobile.android.contacts

import android.accounts.Account
import android.content.ContentProviderOperation
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Xml
import addressbook.AddressBookManager
import app.dav.DavClient
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookConfig
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import ezvcard.Ezvcard
import ezvcard.VCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.xmlpull.v1.XmlPullParser
import sync.SyncResult
import java.io.StringReader

class ContactsSyncUtil {
    companion object {
        private const val TAG = "ContactsSyncUtil"
        private const val ADDRESSBOOK_QUERY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<C:addressbook-query xmlns:D=\"DAV:\" xmlns:C=\"urn:ietf:params:xml:ns:carddav\">" +
            "<D:prop><C:address-data/></D:prop></C:addressbook-query>"

        @JvmField
        val INSTANCE = this

        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        /** The server's address book settings as last read or written. */
        @Volatile
        private var settings: AddressBookSettings? = null

        @Volatile
        private var active = false

        /** One sync at a time, since each one replaces the contacts the last one wrote. */
        private val syncMutex = Mutex()

        /** Functions rather than a property, since Kotlin callers call setSyncStatus too. */
        fun getSyncStatus(): MobileConfig.ContactsSyncStatus =
            MobileConfig.ContactsSyncStatus.entries.firstOrNull {
                it.name == MobileConfig.getInstance().getString(MobileConfig.Keys.ContactSync, null)
            } ?: MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF

        fun setSyncStatus(status: MobileConfig.ContactsSyncStatus) {
            MobileConfig.getInstance().putString(MobileConfig.Keys.ContactSync, status.name)
            MobileConfig.getInstance().save()
        }

        /** The address book settings live on the user's server, so a configured app can sync. */
        fun isSyncSupported(): Boolean = MobileConfig.getInstance().isConfigured()

        fun isSyncEnabled(): Boolean = getSyncStatus() != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF

        /** A sync is running now. */
        fun isSyncActive(): Boolean = active

        /** All contacts come from the CardDAV address book, so that choice needs one. */
        fun isAllContactsSyncEnabled(): Boolean =
            MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCardDav, false) ||
                !TextUtils.isEmpty(MobileConfig.getInstance().getString(MobileConfig.Keys.CardDavURL, null))

        /** The organisation's users are not in the address book, so the choices are the favourites only or all contacts. */
        fun isFavouritesOnlyMode(): Boolean =
            settings?.addressBookConfig?.usersSync == AddressBookConfig.UsersSync.DISABLED

        fun isFavouritesSyncEnabled(): Boolean = !isFavouritesOnlyMode() || isAllContactsSyncEnabled()

        /** The address book also carries the user's own (external) contacts, not only directory users. */
        fun isDeviceContactsSync(): Boolean {
            val external = settings?.addressBookConfig?.externalContactsSync
            return external != null && external != AddressBookConfig.ExternalContactsSync.DISABLED
        }

        /** At start: syncs again when a sync is chosen, else reads the server's settings for the settings screen. */
        fun startSync() {
            if (isSyncSupported()) {
                scope.launch {
                    if (isSyncEnabled()) {
                        syncContacts()
                    } else {
                        AddressBookManager.getAddressBookSettings()?.let { settings = it }
                    }
                }
            }
        }

        suspend fun syncAllContacts(): SyncResult = changeSync(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL)

        suspend fun syncFavouriteContacts(): SyncResult = changeSync(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES)

        /**
         * Applies Off, which both callers (the Off confirmation, and Off without the contacts
         * permission) have chosen whether or not it is stored yet: stores OFF, tells the server
         * and removes the synced contacts.
         */
        fun applyContactsSync() {
            setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)
            scope.launch {
                writeSettings(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)
                removeSyncedContacts()
            }
        }

        /** After an app upgrade: forgets the server settings read before and any sync cut short. */
        fun resetSyncState() {
            settings = null
            active = false
        }

        /** Reads the server's settings, then downloads the address book into the device's contacts. */
        suspend fun syncContacts(): SyncResult = withContext(Dispatchers.IO) { syncMutex.withLock {
            active = true
            try {
                AddressBookManager.getAddressBookSettings()?.let { settings = it }
                if (!isSyncEnabled()) {
                    return@withContext SyncResult(false)
                }
                val url = MobileConfig.getInstance().getString(MobileConfig.Keys.CardDavURL, null)
                if (TextUtils.isEmpty(url)) {
                    return@withContext SyncResult(true)
                }
                val cards = downloadAddressBook(url!!)
                SyncResult(true, writeContacts(cards))
            } catch (e: Exception) {
                Logger.error(TAG, "contacts sync failed: $e")
                SyncResult(false)
            } finally {
                active = false
            }
        } }

        private suspend fun changeSync(status: MobileConfig.ContactsSyncStatus): SyncResult {
            if (!writeSettings(status)) {
                return SyncResult(false)
            }
            setSyncStatus(status)
            return syncContacts()
        }

        private suspend fun writeSettings(status: MobileConfig.ContactsSyncStatus): Boolean {
            val type = when (status) {
                MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF -> AddressBookSettings.SyncConfigType.OFF
                MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES -> AddressBookSettings.SyncConfigType.FAVOURITES
                MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL -> AddressBookSettings.SyncConfigType.ALL
            }
            val old = settings
            val changed = AddressBookSettings(old?.orgId, old?.username, type, old?.addressBookConfig)
            val ok = AddressBookManager.changeAddressBookSettings(changed)
            if (ok) {
                settings = changed
            }
            return ok
        }

        /** The address book's cards (a CardDAV addressbook-query REPORT for every card's address data). */
        private fun downloadAddressBook(url: String): List<VCard> {
            val config = MobileConfig.getInstance()
            val user = settings?.username ?: config.getUserId()
            val client = DavClient.create(EvrizoApplication.getAppContext(), user,
                config.getString(MobileConfig.Keys.Ticket, ""), url, true)
            val request = Request.Builder().url(url).header("Depth", "1")
                .method("REPORT", ADDRESSBOOK_QUERY.toRequestBody("application/xml; charset=utf-8".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    throw IllegalStateException("CardDAV answered ${response.code}")
                }
                val cards = ArrayList<VCard>()
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(StringReader(response.body?.string() ?: ""))
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType == XmlPullParser.START_TAG && parser.name == "address-data") {
                        cards.addAll(Ezvcard.parse(parser.nextText()).all())
                    }
                }
                return cards
            }
        }

        private fun account(): Account = Account(MobileConfig.getInstance().getUserId(), ContactsLookup.ACCOUNT_TYPE)

        private fun syncAdapterUri(uri: android.net.Uri) = uri.buildUpon()
            .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build()

        /** Replaces the app account's raw contacts with the cards; returns how many were written. */
        private fun writeContacts(cards: List<VCard>): Int {
            removeSyncedContacts()
            val account = account()
            val ops = ArrayList<ContentProviderOperation>()
            for (card in cards) {
                val name = card.formattedName?.value ?: continue
                val back = ops.size
                ops.add(ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI))
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type)
                    .withValue(ContactsContract.RawContacts.SOURCE_ID, card.uid?.value ?: name)
                    .build())
                ops.add(ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.Data.CONTENT_URI))
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build())
                for (tel in card.telephoneNumbers) {
                    ops.add(ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.Data.CONTENT_URI))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, tel.text ?: tel.uri?.number)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                        .build())
                }
                for (email in card.emails) {
                    ops.add(ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.Data.CONTENT_URI))
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.value)
                        .build())
                }
            }
            if (ops.isNotEmpty()) {
                EvrizoApplication.getAppContext().contentResolver.applyBatch(ContactsContract.AUTHORITY, ops)
            }
            return cards.count { it.formattedName?.value != null }
        }

        /** Deletes the raw contacts that a sync wrote under the app's account. */
        private fun removeSyncedContacts() {
            EvrizoApplication.getAppContext().contentResolver.delete(
                syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI),
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", arrayOf(ContactsLookup.ACCOUNT_TYPE))
        }
    }
}
