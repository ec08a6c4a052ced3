// Stands in for the missing chat SDK: who sent an event, as the room knows them.
package org.gallarel.android.sdk.api.session.room.sender

data class SenderInfo(val userId: String, val displayName: String?, val isUniqueDisplayName: Boolean) {
    /** The display name, with the user id added when another member has the same name. */
    val disambiguatedDisplayName: String
        @JvmName("disambiguatedDisplayName") get() = when {
            displayName.isNullOrBlank() -> userId
            isUniqueDisplayName -> displayName
            else -> "$displayName ($userId)"
        }

    // The app reads it both as a property and as a call.
    fun getDisambiguatedDisplayName(): String = disambiguatedDisplayName
}
