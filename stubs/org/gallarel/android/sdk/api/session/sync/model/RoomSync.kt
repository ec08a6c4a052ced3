// Stands in for the missing chat SDK: a joined or left room in a sync response.
package org.gallarel.android.sdk.api.session.sync.model

import com.squareup.moshi.Json

data class RoomSync(
        @Json(name = "timeline") val timeline: RoomSyncTimeline? = null,
        @Json(name = "unread_notifications") val unreadNotifications: RoomSyncUnreadNotifications? = null,
        @Json(name = "unread_thread_notifications") val unreadThreadNotifications: Map<String, RoomSyncUnreadThreadNotifications>? = null
)
