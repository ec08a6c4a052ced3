// Stands in for the missing chat SDK: one entry of a room's join-rules allow list.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinRulesAllowEntry(
        @Json(name = "room_id") val roomId: String?,
        @Json(name = "type") val type: String?
)
