// Stands in for the missing chat SDK: the backed-up key sessions of one room, by session id.
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomKeysBackupData(
        @Json(name = "sessions") val sessionIdToKeyBackupData: MutableMap<String, KeyBackupData> = HashMap()
)
