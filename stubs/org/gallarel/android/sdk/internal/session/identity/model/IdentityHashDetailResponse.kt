// Stands in for the missing chat SDK: the pepper and hash algorithms that the identity server uses for lookups.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityHashDetailResponse(
        @Json(name = "lookup_pepper") val pepper: String,
        @Json(name = "algorithms") val algorithms: List<String>
)
