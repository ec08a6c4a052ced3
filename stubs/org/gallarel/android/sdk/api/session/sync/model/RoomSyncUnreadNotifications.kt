// Stands in for the missing chat SDK: a room's unread counts in a sync response.
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.events.model.Event

@JsonClass(generateAdapter = true)
data class RoomSyncUnreadNotifications(
        @Json(name = "events") val events: List<Event>? = null,
        @Json(name = "notification_count") val notificationCount: Int? = null,
        @Json(name = "highlight_count") val highlightCount: Int? = null
)
