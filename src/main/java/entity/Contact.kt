/*
 * Room entity of the directory-contact cache (table directory_contacts): a directory contact's
 * names, ids and role, with its chat permission and presence flattened into the chat, inCall and
 * intentionalStatus columns. toDirectoryContact turns a cached row back into a DirectoryContact.
 */
package entity

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Permissions
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Presence

@Entity(tableName = "directory_contacts")
data class Contact(
    @PrimaryKey val contactId: String,
    val uepId: String?,
    val firstName: String?,
    val lastName: String?,
    val company: String?,
    val displayName: String?,
    val role: String?,
    val mood: String?,
    val sourceId: String?,
    val uid: String?,
    @Embedded val permissions: Permissions?,
    @Embedded val presence: Presence?
)

fun toDirectoryContact(contact: Contact) = DirectoryContact(
    contactId = contact.contactId,
    firstName = contact.firstName,
    lastName = contact.lastName,
    company = contact.company,
    displayName = contact.displayName,
    role = contact.role,
    mood = contact.mood,
    permissions = contact.permissions,
    presence = contact.presence,
    uid = contact.uid,
    sourceId = contact.sourceId,
    uepId = contact.uepId
)
