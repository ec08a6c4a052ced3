// Stands in for the missing chat SDK: where an encrypted attachment lies and what decrypts and checks it.
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.Json

data class EncryptedFileInfo(
        @Json(name = "url") val url: String? = null,
        @Json(name = "mimetype") val mimetype: String? = null,
        @Json(name = "iv") val iv: String? = null,
        @Json(name = "hashes") val hashes: Map<String, String>? = null,
        @Json(name = "v") val v: String? = null
)
