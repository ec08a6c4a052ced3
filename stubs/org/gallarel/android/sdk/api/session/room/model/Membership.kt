// Stands in for the missing chat SDK: a user's membership of a room.
package org.gallarel.android.sdk.api.session.room.model

import com.squareup.moshi.Json

enum class Membership(val value: String) {
    @Json(name = "none") NONE("none"),
    @Json(name = "invite") INVITE("invite"),
    @Json(name = "join") JOIN("join"),
    @Json(name = "knock") KNOCK("knock"),
    @Json(name = "leave") LEAVE("leave"),
    @Json(name = "ban") BAN("ban");

    // The app reads isActive both as a call and as a property.
    fun isActive() = this in activeMemberships()
    @get:JvmName("getIsActive")
    val isActive: Boolean get() = isActive()
    val isLeft: Boolean get() = this == KNOCK || this == LEAVE

    companion object {
        fun all(): List<Membership> = entries
        fun activeMemberships(): List<Membership> = listOf(INVITE, JOIN)
    }
}
