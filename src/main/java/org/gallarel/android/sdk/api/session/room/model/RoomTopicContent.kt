/*
 * Holds a room's topic text, which may be absent or null.
 */
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomTopicContent(
        @Json(name = "topic") val topic: String? = null
)
