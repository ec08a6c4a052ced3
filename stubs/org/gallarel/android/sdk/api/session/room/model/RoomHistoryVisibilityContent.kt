// Stands in for the missing chat SDK: the content of a room's history-visibility state event.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomHistoryVisibilityContent(
        @Json(name = "history_visibility") val historyVisibilityStr: String? = null
)
