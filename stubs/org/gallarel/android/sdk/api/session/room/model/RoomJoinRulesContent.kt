// Stands in for the missing chat SDK: the content of a room's join-rules state event.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomJoinRulesContent(
        @Json(name = "join_rule") val joinRulesStr: String? = null,
        @Json(name = "allow") val allowList: List<RoomJoinRulesAllowEntry>? = null
)
