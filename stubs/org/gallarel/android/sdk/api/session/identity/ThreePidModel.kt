// Stands in for the missing chat SDK: a third-party identifier, an e-mail address or a phone number (the helpers are in ThreePid.kt).
package org.gallarel.android.sdk.api.session.identity

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

sealed class ThreePid {
    @JsonClass(generateAdapter = true)
    data class Email(@Json(name = "email") val email: String) : ThreePid()

    @JsonClass(generateAdapter = true)
    data class Msisdn(@Json(name = "msisdn") val msisdn: String) : ThreePid()
}
