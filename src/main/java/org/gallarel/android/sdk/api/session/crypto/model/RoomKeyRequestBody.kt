/*
 * Holds the algorithm, room, sender key and session that identify a room key, with every field
 * optional, and converts it to and from a JSON string through the Moshi instance from
 * MoshiProvider.
 */
package org.gallarel.android.sdk.api.session.crypto.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.io.IOException

import org.gallarel.android.sdk.internal.di.MoshiProvider

@JsonClass(generateAdapter = true)
data class RoomKeyRequestBody(
        @Json(name = "algorithm")
        val algorithm: String? = null,

        @Json(name = "room_id")
        val roomId: String? = null,

        @Json(name = "sender_key")
        val senderKey: String? = null,

        @Json(name = "session_id")
        val sessionId: String? = null
) {
    fun toJson(): String {
        return MoshiProvider.providesMoshi()
                .adapter(RoomKeyRequestBody::class.java)
                .toJson(this)
    }

    companion object {
        @Throws(IOException::class)
        fun fromJson(json: String?): RoomKeyRequestBody? {
            // A null input returns null without touching Moshi, and malformed JSON surfaces as an
            // exception from the adapter.
            return json?.let {
                MoshiProvider.providesMoshi().adapter(RoomKeyRequestBody::class.java).fromJson(it)
            }
        }
    }
}
