// Stands in for the missing chat SDK: what a new room starts with, and the content of its m.room.create event.
package org.gallarel.android.sdk.api.session.room.model.create

import android.net.Uri
import com.squareup.moshi.Json
import org.gallarel.android.sdk.api.session.room.model.RoomHistoryVisibility

class CreateRoomParams {
    var name: String? = null
    var avatarUri: Uri? = null
    var historyVisibility: RoomHistoryVisibility? = null
    val invitedUserIds: MutableList<String> = mutableListOf()
    var isDirect: Boolean = false

    fun setDirectMessage() {
        isDirect = true
    }
}

data class RoomCreateContent(@Json(name = "creator") val creator: String? = null)
