// Stands in for the missing chat SDK: the proof of ownership sent to the identity server.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityRequestOwnershipParams(
        @Json(name = "client_secret") val clientSecret: String,
        @Json(name = "sid") val sid: String,
        @Json(name = "token") val token: String
)
