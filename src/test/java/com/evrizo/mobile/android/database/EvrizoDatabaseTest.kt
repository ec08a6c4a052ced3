/*
 * Checks the app's Room database under Robolectric through its DAO accessors. Directory contacts
 * are upserted, replaced under the same key and deleted. Core contacts are stored and read back by
 * id and by Matrix ID, with and without a presence. A version 1 SQLite file written by hand is
 * then opened through DatabaseModule.database, and the test expects its old row to be readable and
 * the contact table to be queryable.
 */
package com.evrizo.mobile.android.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTOWithActivityDTOFields
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Permissions
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Presence
import database.DaoModule
import database.DatabaseModule
import entity.ContactEntity
import entity.toDirectoryContact
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import mapper.toEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EvrizoDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun directoryContactIsCachedReplacedAndCleared() = runBlocking {
        val dao = DaoModule.contactDao(DatabaseModule.database(context))
        val ann = DirectoryContact(contactId = "ann@evrizo.test", firstName = "Ann", uepId = "ann@evrizo.test",
            permissions = Permissions(chat = true), presence = Presence(inCall = null, intentionalStatus = "busy"))
        dao.upsert(toEntity(ann))
        // This second upsert has the same contactId, so it replaces the first row. The expected
        // value keeps permissions null, so a null field overwrites the earlier chat = true instead
        // of being merged with it.
        dao.upsert(toEntity(ann.copy(lastName = "Lee", permissions = null)))

        // The contact round-trips through toEntity and toDirectoryContact, so the data-class
        // equality below also checks that the presence fields survive both mappings.
        val cached = toDirectoryContact(dao.getContactById("ann@evrizo.test")!!)
        assertEquals(ann.copy(lastName = "Lee", permissions = null), cached)

        // withContext suspends until deleteAll returns, so the read below always sees the
        // deletion.
        withContext(Dispatchers.IO) { dao.deleteAll() }
        assertNull(dao.getContactById("ann@evrizo.test"))
    }

    @Test
    fun coreContactRoundTripsWithAndWithoutPresence() = runBlocking {
        val dao = DaoModule.coreContactDao(DatabaseModule.database(context))
        // The presence mixes nulls, a list of capabilities and strings, so the equality checks
        // below cover each kind of field stored in it.
        val presence = PresenceDTOWithActivityDTOFields("ALL", null, "ALL", null, true, listOf("CHAT", "SMS"),
            null, "Engineer", "At lunch", false, "2026-12-16T12:00:00Z", "lunch")
        val bob = ContactEntity("bob@evrizo.test", null, "Evrizo", "CONTACT", "Bob", null, 3, true, false,
            "+3312", "INTERNAL", 2, "@bob:chat.test", 1000L, presence)
        // Eve's Matrix ID and presence are null, so the second contact round-trips those empty
        // cases.
        val eve = ContactEntity("eve@evrizo.test", true, null, null, "Eve", null, 0, false, true,
            null, null, 0, null, null, null)
        dao.upsertContact(bob)
        dao.upsertContact(eve)

        assertEquals(bob, dao.getContactByMatrixId("@bob:chat.test"))
        assertEquals(eve, dao.getContactById("eve@evrizo.test"))
        // An unknown Matrix ID yields null rather than an exception.
        assertNull(dao.getContactByMatrixId("@nobody:chat.test"))
    }

    @Test
    fun versionOneFileIsMigratedAndKeepsItsDirectoryContacts() = runBlocking {
        // This is the path DatabaseModule.database is expected to open under the name evrizo.db.
        // Its parent directory may not exist yet in the sandbox, so it is created first.
        val file = context.getDatabasePath("evrizo.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `directory_contacts` (`contactId` TEXT NOT NULL, `uepId` TEXT, `firstName` TEXT, `lastName` TEXT, `company` TEXT, `displayName` TEXT, `role` TEXT, `mood` TEXT, `sourceId` TEXT, `uid` TEXT, `chat` INTEGER, `inCall` INTEGER, `intentionalStatus` TEXT, PRIMARY KEY(`contactId`))")
            db.execSQL("INSERT INTO directory_contacts (contactId, firstName) VALUES (?, ?)", arrayOf("ann@evrizo.test", "Ann"))
            // Setting the SQLite user_version to 1 marks the file as the old schema. The use block
            // closes the file before the database module opens it.
            db.version = 1
        }

        val database = DatabaseModule.database(context)
        assertEquals("Ann", database.directoryContactDao().getContactById("ann@evrizo.test")!!.firstName)
        // This query returning null instead of failing shows that the contact table exists after
        // the migration, and that it is empty.
        assertNull(database.contactDao().getContactById("bob@evrizo.test"))
    }
}
