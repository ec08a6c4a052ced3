// Stands in for the missing chat SDK: a mid-call renegotiation and its session description.
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallNegotiateContent(
        @Json(name = "call_id") val callId: String,
        @Json(name = "party_id") val partyId: String? = null,
        @Json(name = "lifetime") val lifetime: Int?,
        @Json(name = "description") val description: Description? = null,
        @Json(name = "version") val version: String?
) {
    @JsonClass(generateAdapter = true)
    data class Description(
            @Json(name = "type") val type: SdpType?,
            @Json(name = "sdp") val sdp: String?
    )
}
