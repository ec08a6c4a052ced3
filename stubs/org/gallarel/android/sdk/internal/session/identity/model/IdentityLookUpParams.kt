// Stands in for the missing chat SDK: an identity lookup of hashed addresses.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityLookUpParams(
        @Json(name = "addresses") val hashedAddresses: List<String>,
        @Json(name = "algorithm") val algorithm: String,
        @Json(name = "pepper") val pepper: String
)
