// Stands in for the missing chat SDK: the request that updates a key backup version.
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateKeysBackupVersionBody(
        @Json(name = "algorithm") override val algorithm: String,
        @Json(name = "auth_data") override val authData: Map<String, Any>,
        @Json(name = "version") val version: String? = null
) : KeysAlgorithmAndData
