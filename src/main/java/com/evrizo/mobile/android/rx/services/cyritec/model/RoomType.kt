/*
 * Four fixed categories: room, conference, event and footer.
 */
package com.evrizo.mobile.android.rx.services.cyritec.model

enum class RoomType {
    ROOM,
    CONFERENCE,
    EVENT,
    FOOTER
}
