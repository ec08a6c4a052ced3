// Stands in for the missing chat SDK: the token that registering with the identity server gives.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityRegisterResponse(
        @Json(name = "token") val token: String
)
