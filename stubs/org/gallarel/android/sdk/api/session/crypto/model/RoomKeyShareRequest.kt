// Stands in for the missing chat SDK: a device's request for a room key, or its cancellation.
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomKeyShareRequest(
        @Json(name = "action") val action: String? = null,
        @Json(name = "requesting_device_id") val requestingDeviceId: String? = null,
        @Json(name = "request_id") val requestId: String? = null,
        @Json(name = "body") val body: RoomKeyRequestBody? = null
)
