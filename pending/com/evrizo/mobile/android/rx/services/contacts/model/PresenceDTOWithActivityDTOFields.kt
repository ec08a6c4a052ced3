/*
 * A contact's presence flattened for the contacts table (embedded in ContactEntity): the PresenceDTO
 * fields with the activity's availability, expiration and id as columns of their own. The
 * constructor order is the one the stored-contact DAO passes.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

data class PresenceDTOWithActivityDTOFields(
    val activityAccess: String? = null,
    val futurePresenceAccess: String? = null,
    val noteAccess: String? = null,
    val roleAccess: String? = null,
    val isAvailable: Boolean = false,
    val capabilities: List<String>? = null,
    val isIdle: Boolean? = null,
    val role: String? = null,
    val note: String? = null,
    val activityAvailable: Boolean? = null,
    val activityExpiration: String? = null,
    val activityId: String? = null
)
