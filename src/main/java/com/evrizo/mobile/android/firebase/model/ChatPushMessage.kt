/*
 * A chat push notification's payload: the message, its sender and room, and whether it is unread.
 * It rides in the notification actions' intents as a Parcel.
 */
package com.evrizo.mobile.android.firebase.model

import android.os.Parcel
import android.os.Parcelable

data class ChatPushMessage(
    val msgType: String?,
    val senderName: String?,
    val roomName: String?,
    val senderId: String?,
    val unread: String?,
    val type: String?,
    val eventId: String?,
    val body: String?,
    val roomId: String?,
    val fallbackRoomName: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        listOf(msgType, senderName, roomName, senderId, unread, type, eventId, body, roomId, fallbackRoomName).forEach { parcel.writeString(it) }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ChatPushMessage> {
        override fun createFromParcel(parcel: Parcel): ChatPushMessage = ChatPushMessage(parcel)
        override fun newArray(size: Int): Array<ChatPushMessage?> = arrayOfNulls(size)
    }
}
