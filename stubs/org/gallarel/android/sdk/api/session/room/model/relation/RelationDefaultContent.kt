// Stands in for the missing chat SDK: the relation (reply, edit, reaction) that an event's content names.
package org.gallarel.android.sdk.api.session.room.model.relation

import com.squareup.moshi.Json

data class RelationDefaultContent(
        @Json(name = "rel_type") val type: String? = null,
        @Json(name = "event_id") val eventId: String? = null,
        @Json(name = "key") val key: String? = null,
        @Json(name = "m.in_reply_to") val inReplyTo: ReplyToContent? = null
)

data class ReplyToContent(@Json(name = "event_id") val eventId: String? = null)
