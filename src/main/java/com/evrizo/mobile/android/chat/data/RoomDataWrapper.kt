/*
 * Holds one chat room list entry: its identity, names, unread count, last activity, typing users,
 * participants and linked contact. It also provides helpers that build the preview and typing
 * lines shown for the room. It writes itself field by field into a Parcel, nesting each
 * ParticipantsWrapper and ContactDTO inline, so the write order in writeToParcel must exactly
 * mirror the read order in createFromParcel. toGroupData projects the room into a GroupDataWrapper
 * that is handed the same participants list.
 */
package com.evrizo.mobile.android.chat.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import org.gallarel.android.sdk.api.session.room.model.Membership

data class RoomDataWrapper(
    val roomId: String,
    var displayName: String,
    val name: String,
    val topic: String,
    val unreadCount: Int,
    val latestEventTimeStamp: Long?,
    val typingUsers: List<String>,
    val messageStatus: MessageStatus,
    var participants: ArrayList<ParticipantsWrapper>,
    var contactInfo: ContactDTO? = null,
    val evrizoContactId: String?,
    var isDirect: Boolean,
    var avatarUri: Uri? = null,
    val lastMessage: String,
    val membership: Membership,
    val lastMessageSenderName: String?
): Parcelable {

    val roomName: String get() = displayName
    val isContact: Boolean get() = isDirect
    var contactDto: ContactDTO?
        get() = contactInfo
        set(value) { contactInfo = value }

    fun getPreviewText() : String {
        // Sender and message are joined only when both are non-empty, so "Anna" and "Hi" give
        // "Anna: Hi"; otherwise the bare message is returned, which may be empty.
        return if (!TextUtils.isEmpty(lastMessage) && !TextUtils.isEmpty(lastMessageSenderName)) {
            "$lastMessageSenderName: $lastMessage"
        } else {
            lastMessage
        }
    }

    fun getTypingText(): String {
        return if (typingUsers.isNotEmpty())
            // This needs the application instance to exist, and the text is the same however many
            // users are typing.
            EvrizoApplication.requireInstance().getString(R.string.typing)
        else ""
    }

    fun toGroupData(): GroupDataWrapper {
        return GroupDataWrapper(
            roomId,
            name,
            displayName,
            avatarUri,
            participants
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(displayName)
        dest.writeString(name)
        dest.writeString(topic)
        dest.writeInt(unreadCount)
        if (latestEventTimeStamp != null) {
            dest.writeInt(1)
            dest.writeLong(latestEventTimeStamp)
        } else {
            dest.writeInt(0)
        }
        dest.writeStringList(typingUsers)
        dest.writeString(messageStatus.name)
        // Participants are written as a count followed by each wrapper's own fields, because
        // ParticipantsWrapper writes straight into this Parcel rather than through writeParcelable
        // with a class name.
        dest.writeInt(participants.size)
        participants.forEach { it.writeToParcel(dest, flags) }
        if (contactInfo != null) {
            dest.writeInt(1)
            contactInfo?.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(evrizoContactId)
        dest.writeInt(if (isDirect) 1 else 0)
        // The Uri is written together with its class name, so reading it back needs a class
        // loader; a null avatarUri comes back as null.
        dest.writeParcelable(avatarUri, flags)
        dest.writeString(lastMessage)
        dest.writeString(membership.name)
        dest.writeString(lastMessageSenderName)
    }

    companion object CREATOR : Parcelable.Creator<RoomDataWrapper> {
        override fun createFromParcel(`in`: Parcel): RoomDataWrapper {
            return RoomDataWrapper(
                roomId = `in`.readString()!!,
                displayName = `in`.readString()!!,
                name = `in`.readString()!!,
                topic = `in`.readString()!!,
                unreadCount = `in`.readInt(),
                latestEventTimeStamp = if (`in`.readInt() == 0) null else `in`.readLong(),
                typingUsers = `in`.createStringArrayList()!!,
                messageStatus = MessageStatus.valueOf(`in`.readString()!!),
                participants = (1..`in`.readInt()).mapTo(arrayListOf()) {
                    // This runs once for each number in 1..count and reads one participant's
                    // fields in sequence; a count of 0 makes an empty range and therefore an empty
                    // list.
                    ParticipantsWrapper.CREATOR.createFromParcel(`in`)
                },
                contactInfo = if (`in`.readInt() != 0) ContactDTO.CREATOR.createFromParcel(`in`) else null,
                evrizoContactId = `in`.readString(),
                isDirect = `in`.readInt() != 0,
                avatarUri = `in`.readParcelable(RoomDataWrapper::class.java.classLoader),
                lastMessage = `in`.readString()!!,
                membership = Membership.valueOf(`in`.readString()!!),
                lastMessageSenderName = `in`.readString()
            )
        }

        override fun newArray(size: Int): Array<RoomDataWrapper?> {
            return arrayOfNulls(size)
        }
    }

}
