// Stands in for the missing chat SDK: the count and share of votes for one poll option.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoteSummary(
        val total: Int = 0,
        val percentage: Double = 0.0
)
