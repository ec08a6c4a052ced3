// Stands in for the missing chat SDK: whether a poll shows its results before it ends.
package org.gallarel.android.sdk.api.session.room.model.message

import com.squareup.moshi.Json

enum class PollType {
    @Json(name = "m.poll.disclosed") DISCLOSED,
    @Json(name = "m.poll.undisclosed") UNDISCLOSED
}
