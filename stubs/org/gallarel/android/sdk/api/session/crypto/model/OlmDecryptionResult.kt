// Stands in for the missing chat SDK: the clear payload and key facts of a decrypted event.
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OlmDecryptionResult(
        @Json(name = "payload") val payload: Map<String, Any?>? = null,
        @Json(name = "keysClaimed") val keysClaimed: Map<String, String>? = null,
        @Json(name = "senderKey") val senderKey: String? = null,
        @Json(name = "forwardingCurve25519KeyChain") val forwardingCurve25519KeyChain: List<String>? = null,
        @Json(name = "key_safety") val isSafe: Boolean? = null
)
