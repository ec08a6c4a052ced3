// Stands in for the missing chat SDK: the content of an Olm-encrypted to-device event.
package org.gallarel.android.sdk.api.session.events.model.content

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OlmEventContent(
        @Json(name = "ciphertext") val ciphertext: Map<String, Any>? = null,
        @Json(name = "sender_key") val senderKey: String? = null
)
