/*
 * Carries one chat room member, keyed by a Matrix user ID and a Evrizo user ID, with optional
 * name, presence, avatar and linked contact details. It flattens itself into an Android Parcel so
 * it can travel inside RoomDataWrapper or between components. writeToParcel and
 * CREATOR.createFromParcel must handle the same fields in the same order, because a Parcel stores
 * no field names.
 */
package com.evrizo.mobile.android.chat.data

import android.os.Parcel
import android.os.Parcelable
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import org.gallarel.android.sdk.api.session.room.model.Membership

data class ParticipantsWrapper(
    var membership: Membership,
    val matrixUserId: String,
    val evrizoUserId: String,
    var displayName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    var presence: Int? = 0,
    val avatarUrl: String? = null,
    var contactDTO: ContactDTO? = null
) : Parcelable {

    // First name if set, otherwise the first word of the display name
    fun getShortDisplayName() : String {
        // With firstName empty and displayName "Anna Berg", the split gives "Anna"; a null
        // displayName gives an empty string.
        return if (!firstName.isNullOrEmpty())
            firstName
        else
            displayName?.split(" ")?.get(0) ?: ""
    }

    /** The room name builder reads it as a property. */
    val shortDisplayName: String @JvmName("shortDisplayNameValue") get() = getShortDisplayName()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum is written by its name and restored with Membership.valueOf, so the constant
        // names must match on the writing and reading sides.
        dest.writeString(membership.name)
        dest.writeString(matrixUserId)
        dest.writeString(evrizoUserId)
        dest.writeString(displayName)
        dest.writeString(firstName)
        dest.writeString(lastName)
        // Each nullable Int or object is preceded by a 1 or 0 flag, which the reader checks before
        // deciding whether to read the value.
        if (presence != null) {
            dest.writeInt(1)
            dest.writeInt(presence!!)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(avatarUrl)
        if (contactDTO != null) {
            dest.writeInt(1)
            contactDTO?.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ParticipantsWrapper> {
        override fun createFromParcel(`in`: Parcel): ParticipantsWrapper {
            return ParticipantsWrapper(
                membership = Membership.valueOf(`in`.readString()!!),
                matrixUserId = `in`.readString()!!,
                evrizoUserId = `in`.readString()!!,
                displayName = `in`.readString(),
                firstName = `in`.readString(),
                lastName = `in`.readString(),
                presence = if (`in`.readInt() == 0) null else `in`.readInt(),
                avatarUrl = `in`.readString(),
                contactDTO = if (`in`.readInt() != 0) ContactDTO.CREATOR.createFromParcel(`in`) else null
            )
        }

        override fun newArray(size: Int): Array<ParticipantsWrapper?> {
            return arrayOfNulls(size)
        }
    }

}
