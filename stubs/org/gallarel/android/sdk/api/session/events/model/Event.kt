// Stands in for the missing chat SDK: an event as the server sends it in a sync response, and as a room's timeline holds it.
package org.gallarel.android.sdk.api.session.events.model

import com.squareup.moshi.Json

data class Event(
        @Json(name = "type") val type: String? = null,
        @Json(name = "event_id") val eventId: String? = null,
        @Json(name = "content") val content: Map<String, Any>? = null,
        @Json(name = "origin_server_ts") val originServerTs: Long? = null,
        @Json(name = "sender") val senderId: String? = null,
        @Json(name = "state_key") val stateKey: String? = null,
        @Json(name = "room_id") val roomId: String? = null,
        @Json(name = "prev_content") val prevContent: Map<String, Any>? = null
) {
    @Transient
    var sendState: SendState = SendState.SYNCED

    /** The type once decrypted; no event here is encrypted. */
    val clearType: String get() = type.orEmpty()

    fun resolvedPrevContent(): Content? = prevContent
}
