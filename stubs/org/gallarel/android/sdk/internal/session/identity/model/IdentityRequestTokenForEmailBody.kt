// Stands in for the missing chat SDK: the request for a validation e-mail from the identity server.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityRequestTokenForEmailBody(
        @Json(name = "client_secret") val clientSecret: String,
        @Json(name = "send_attempt") val sendAttempt: Int,
        @Json(name = "email") val email: String
)
