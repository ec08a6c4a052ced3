// Stands in for the missing chat SDK: a call invite; only its session-description offer is read and written here.
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

class CallInviteContent {
    @JsonClass(generateAdapter = true)
    data class Offer(
            @Json(name = "type") val type: SdpType? = SdpType.OFFER,
            @Json(name = "sdp") val sdp: String?
    )
}
