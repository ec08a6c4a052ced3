// Stands in for the missing chat SDK: the server's answer to a validation token request for an e-mail address or phone number.
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.Json

data class AddThreePidRegistrationResponse(
        @Json(name = "sid") val sid: String,
        @Json(name = "submit_url") val submitUrl: String? = null
)
