// Stands in for the missing chat SDK: the secret and session id that prove the ownership of an e-mail address or phone number.
package org.gallarel.android.sdk.internal.auth.registration

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ThreePidCredentials(
        @Json(name = "client_secret") val clientSecret: String? = null,
        @Json(name = "id_server") val idServer: String? = null,
        @Json(name = "sid") val sid: String? = null
)
