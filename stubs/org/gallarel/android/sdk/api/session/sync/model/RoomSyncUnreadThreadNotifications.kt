// Stands in for the missing chat SDK: a thread's unread counts in a sync response.
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomSyncUnreadThreadNotifications(
        @Json(name = "notification_count") val notificationCount: Int? = null,
        @Json(name = "highlight_count") val highlightCount: Int? = null
)
