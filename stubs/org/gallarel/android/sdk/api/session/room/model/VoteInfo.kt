// Stands in for the missing chat SDK: one user's vote in a poll.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VoteInfo(
        val userId: String,
        val option: String,
        val voteTimestamp: Long
)
