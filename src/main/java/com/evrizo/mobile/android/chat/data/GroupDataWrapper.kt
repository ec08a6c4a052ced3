/*
 * A group chat as the create and edit screens hold it: its room (null until created), name, the
 * name shown, cover image and members; the screens also read the room, name and cover under the
 * group's own names. It travels between screens as a Parcel.
 */
package com.evrizo.mobile.android.chat.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class GroupDataWrapper(
    val roomId: String? = null,
    var name: String = "",
    val displayName: String = "",
    val imageUri: Uri? = null,
    val members: List<ParticipantsWrapper> = emptyList()
) : Parcelable {

    val groupId: String? get() = roomId
    var groupName: String
        get() = name
        set(value) { name = value }
    val avatarUri: Uri? get() = imageUri
    val coverUrl: String? get() = imageUri?.toString()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeParcelable(imageUri, flags)
        dest.writeInt(members.size)
        members.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<GroupDataWrapper> {
        override fun createFromParcel(`in`: Parcel): GroupDataWrapper = GroupDataWrapper(
            roomId = `in`.readString(),
            name = `in`.readString()!!,
            displayName = `in`.readString()!!,
            imageUri = `in`.readParcelable(GroupDataWrapper::class.java.classLoader),
            members = (1..`in`.readInt()).map { ParticipantsWrapper.CREATOR.createFromParcel(`in`) }
        )

        override fun newArray(size: Int): Array<GroupDataWrapper?> = arrayOfNulls(size)
    }
}
