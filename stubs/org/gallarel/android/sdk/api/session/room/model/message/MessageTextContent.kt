// Stands in for the missing chat SDK: the content of a text message.
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.gallarel.android.sdk.api.session.room.model.relation.RelationDefaultContent

/**
 * Unlike the SDK's class, this one implements no shared message content interface.
 */
@JsonClass(generateAdapter = true)
data class MessageTextContent(
        @Json(name = "msgtype") val msgType: String,
        @Json(name = "body") val body: String,
        @Json(name = "format") val format: String? = null,
        @Json(name = "formatted_body") val formattedBody: String? = null,
        @Json(name = "m.relates_to") val relatesTo: RelationDefaultContent? = null,
        @Json(name = "m.new_content") val newContent: Map<String, Any>? = null
)
