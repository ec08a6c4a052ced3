/*
 * A group chat as the create and edit screens hold it: its room (null until created), name, the
 * name shown, cover image and members. It travels between screens as a Parcel.
 */
package com.evrizo.mobile.android.chat.data

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class GroupDataWrapper(
    val roomId: String? = null,
    var name: String = "",
    val displayName: String = "",
    val avatarUri: Uri? = null,
    val members: List<ParticipantsWrapper> = emptyList()
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(name)
        dest.writeString(displayName)
        dest.writeParcelable(avatarUri, flags)
        dest.writeInt(members.size)
        members.forEach { it.writeToParcel(dest, flags) }
    }

    companion object CREATOR : Parcelable.Creator<GroupDataWrapper> {
        override fun createFromParcel(`in`: Parcel): GroupDataWrapper = GroupDataWrapper(
            roomId = `in`.readString(),
            name = `in`.readString()!!,
            displayName = `in`.readString()!!,
            avatarUri = `in`.readParcelable(GroupDataWrapper::class.java.classLoader),
            members = (1..`in`.readInt()).map { ParticipantsWrapper.CREATOR.createFromParcel(`in`) }
        )

        override fun newArray(size: Int): Array<GroupDataWrapper?> = arrayOfNulls(size)
    }
}
