// Stands in for the missing chat SDK: the backed-up room keys of every room, by room id.
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeysBackupData(
        @Json(name = "rooms") val roomIdToRoomKeysBackupData: MutableMap<String, RoomKeysBackupData> = HashMap()
)
