/*
 * Turns a DirectoryContact from the directory server into the row that the directory-contact cache
 * stores (entity.Contact); the lists (e-mail, numbers, IM) and the photo are not cached.
 */
package mapper

import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import entity.Contact

fun toEntity(directoryContact: DirectoryContact) = Contact(
    contactId = directoryContact.contactId.orEmpty(),
    uepId = directoryContact.uepId,
    firstName = directoryContact.firstName,
    lastName = directoryContact.lastName,
    company = directoryContact.company,
    displayName = directoryContact.displayName,
    role = directoryContact.role,
    mood = directoryContact.mood,
    sourceId = directoryContact.sourceId,
    uid = directoryContact.uid,
    permissions = directoryContact.permissions,
    presence = directoryContact.presence
)
