// Stands in for the missing chat SDK: a room that the user is invited to, in a sync response, with the state events of the invite.
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.events.model.Event

data class InvitedRoomSync(
        @Json(name = "invite_state") val inviteState: InviteState? = null
) {
    data class InviteState(@Json(name = "events") val events: List<Event>? = null)
}
