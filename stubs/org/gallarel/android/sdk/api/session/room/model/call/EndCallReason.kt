// Stands in for the missing chat SDK: why a call ended or was refused.
package org.gallarel.android.sdk.api.session.room.model.call

import com.squareup.moshi.Json

enum class EndCallReason {
    @Json(name = "user_hangup") USER_HANGUP,
    @Json(name = "user_busy") USER_BUSY,
    @Json(name = "invite_timeout") INVITE_TIMEOUT,
    @Json(name = "ice_failed") ICE_FAILED,
    @Json(name = "answered_elsewhere") ANSWERED_ELSEWHERE,
    @Json(name = "unknown_error") UNKNOWN_ERROR
}
