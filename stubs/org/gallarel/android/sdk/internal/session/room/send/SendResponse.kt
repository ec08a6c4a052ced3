// Stands in for the missing chat SDK: the server's answer to a sent event.
package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SendResponse(
        @Json(name = "event_id") val eventId: String
)
