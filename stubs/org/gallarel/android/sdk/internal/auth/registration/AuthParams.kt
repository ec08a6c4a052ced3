// Stands in for the missing chat SDK: the auth part of a request, here the proof of a validated e-mail address.
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.Json

data class AuthParams(
        @Json(name = "type") val type: String,
        @Json(name = "session") val session: String? = null,
        @Json(name = "threepid_creds") val threePidCredentials: ThreePidCredentials? = null
)
