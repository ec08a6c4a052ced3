// Stands in for the missing chat SDK: the server's answer after room keys were backed up.
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BackupKeysResult(
        @Json(name = "etag") val hash: String,
        @Json(name = "count") val count: Int
)
