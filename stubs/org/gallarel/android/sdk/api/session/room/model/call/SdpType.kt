// Stands in for the missing chat SDK: the kind of a call's session description.
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

enum class SdpType {
    @Json(name = "offer") OFFER,
    @Json(name = "answer") ANSWER
}
