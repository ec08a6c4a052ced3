// Stands in for the missing chat SDK: the user ids found for hashed addresses.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityLookUpResponse(
        @Json(name = "mappings") val mappings: Map<String, String>
)
