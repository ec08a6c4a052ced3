// Stands in for the missing chat SDK: a poll's question text, under its unstable and its stable key.
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PollQuestion(
        @Json(name = "org.gallarel.msc1767.text") val unstableQuestion: String? = null,
        @Json(name = "m.text") val question: String? = null
)
