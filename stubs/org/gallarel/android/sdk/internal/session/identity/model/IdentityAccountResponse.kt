// Stands in for the missing chat SDK: the identity server's account answer.
package org.gallarel.android.sdk.internal.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IdentityAccountResponse(
        @Json(name = "user_id") val userId: String
)
