// Stands in for the missing chat SDK: text kept in a room's composer between visits.
package org.gallarel.android.sdk.api.session.room.send

sealed class UserDraft {
    data class Regular(val content: String) : UserDraft()
}
