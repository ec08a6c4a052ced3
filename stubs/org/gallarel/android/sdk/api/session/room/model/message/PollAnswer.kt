// Stands in for the missing chat SDK: one answer that a poll offers, under its unstable and its stable key.
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

data class PollAnswer(
        @Json(name = "id") val id: String? = null,
        @Json(name = "org.gallarel.msc1767.text") val unstableAnswer: String? = null,
        @Json(name = "m.text") val answer: String? = null
)
