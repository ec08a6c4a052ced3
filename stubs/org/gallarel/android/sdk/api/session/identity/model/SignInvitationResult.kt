// Stands in for the missing chat SDK: the identity server's answer to signing a third-party invite.
package org.gallarel.android.sdk.api.session.identity.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignInvitationResult(
        @Json(name = "mxid") val mxid: String,
        @Json(name = "sender") val sender: String,
        @Json(name = "signatures") val signatures: Map<String, Any?>,
        @Json(name = "token") val token: String
)
