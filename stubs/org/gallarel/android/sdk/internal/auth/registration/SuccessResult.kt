// Stands in for the missing chat SDK: the server's plain success answer.
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SuccessResult(
        @Json(name = "success") val success: Boolean?
)
