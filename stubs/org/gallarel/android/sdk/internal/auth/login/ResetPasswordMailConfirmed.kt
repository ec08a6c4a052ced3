// Stands in for the missing chat SDK: the request that sets the new password once the reset e-mail is confirmed.
package org.gallarel.android.sdk.internal.auth.login

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.internal.auth.registration.AuthParams

@JsonClass(generateAdapter = true)
data class ResetPasswordMailConfirmed(
        @Json(name = "auth") val auth: AuthParams? = null,
        @Json(name = "new_password") val newPassword: String? = null,
        @Json(name = "logout_devices") val logoutDevices: Boolean? = null
)
