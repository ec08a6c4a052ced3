// Stands in for the missing chat SDK: the state of a password reset that waits for its e-mail to be confirmed.
package org.gallarel.android.sdk.internal.auth.login

import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.internal.auth.registration.AddThreePidRegistrationResponse

@JsonClass(generateAdapter = true)
data class ResetPasswordData(
        val addThreePidRegistrationResponse: AddThreePidRegistrationResponse
)
