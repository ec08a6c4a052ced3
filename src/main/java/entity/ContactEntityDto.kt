/*
 * Turns a cached core contact (ContactEntity) back into the ContactDTO that the app shows, and gives
 * the name that ContactDTO shows for it.
 */
package entity

import com.evrizo.mobile.android.rx.services.contacts.model.ActivityDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO

/**
 * Builds a whole ContactDTO on every read and takes its displayName, so the name shown here
 * follows ContactDTO's own rule instead of repeating it.
 */
val ContactEntity.displayName: String
    get() = toDto().displayName

/**
 * A null collaboration becomes false, contactId fills id, and the entity's lastName fills the
 * DTO's lastname.
 */
fun ContactEntity.toDto() = ContactDTO(
    id = contactId,
    collaboration = collaboration ?: false,
    company = company,
    contactStatus = contactStatus,
    firstname = firstname,
    image = image,
    incall = incall,
    inlist = inlist,
    lastname = lastName,
    preferredNumber = preferredNumber,
    presence = presence?.let {
        // A null isIdle or activityAvailable becomes false, and the three activity columns are
        // regrouped into one ActivityDTO, which is built even when all three are null.
        PresenceDTO(
            activityAccess = it.activityAccess,
            futurePresenceAccess = it.futurePresenceAccess,
            noteAccess = it.noteAccess,
            roleAccess = it.roleAccess,
            isAvailableForCall = it.isAvailable,
            capabilities = it.capabilities,
            isIdle = it.isIdle ?: false,
            role = it.role,
            note = it.note,
            activity = ActivityDTO(it.activityAvailable ?: false, it.activityExpiration, it.activityId)
        )
    },
    type = type,
    vcard = vcard,
    matrixId = matrixId
)
