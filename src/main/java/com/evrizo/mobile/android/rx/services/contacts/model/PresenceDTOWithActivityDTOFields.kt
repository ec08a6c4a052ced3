/*
 * A contact's presence as the core-contact cache stores it: PresenceDTO's fields with its activity
 * (available, expiration, id) flattened beside them, embedded in ContactEntity's columns.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

data class PresenceDTOWithActivityDTOFields(
    val activityAccess: String?,
    val futurePresenceAccess: String?,
    val noteAccess: String?,
    val roleAccess: String?,
    val isAvailable: Boolean,
    val capabilities: List<String>?,
    val isIdle: Boolean?,
    val role: String?,
    val note: String?,
    val activityAvailable: Boolean?,
    val activityExpiration: String?,
    val activityId: String?
)
