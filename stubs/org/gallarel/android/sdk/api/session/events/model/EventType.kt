// Stands in for the missing chat SDK: the event types that rooms hold here.
package org.gallarel.android.sdk.api.session.events.model

object EventType {
    const val MESSAGE = "m.room.message"
    const val REACTION = "m.reaction"
    const val STATE_ROOM_CREATE = "m.room.create"
    const val STATE_ROOM_MEMBER = "m.room.member"
    const val STATE_ROOM_NAME = "m.room.name"
    const val STATE_ROOM_TOPIC = "m.room.topic"
    const val STATE_ROOM_AVATAR = "m.room.avatar"
    const val STATE_ROOM_HISTORY_VISIBILITY = "m.room.history_visibility"
}
