/*
 * Holds the two address book sync choices, one for users and one for external contacts, and moves
 * them through a Parcel as their enum constant names. CREATOR passes each incoming parcel to the
 * Parcel constructor, which reads the two names in the same order that writeToParcel writes them.
 */
package com.evrizo.mobile.android.rx.services.carddav.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AddressBookConfig(
    @SerializedName("usersSync")
    val usersSync: UsersSync,
    @SerializedName("externalContactsSync")
    val externalContactsSync: ExternalContactsSync
) : Parcelable {
    /**
     * valueOf throws if a stored name matches no constant, for example after a constant is
     * renamed, and !! throws on a null string.
     */
    constructor(parcel: Parcel) : this(
        UsersSync.valueOf(parcel.readString()!!),
        ExternalContactsSync.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(usersSync.name)
        parcel.writeString(externalContactsSync.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<AddressBookConfig> {
        override fun createFromParcel(parcel: Parcel) = AddressBookConfig(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AddressBookConfig>(size)
    }

    enum class UsersSync {
        DISABLED,
        CURRENT_ORG_USERS_ONLY,
        CURRENT_AND_LINKED_ORG_USERS
    }

    enum class ExternalContactsSync {
        DISABLED, USER_CONTACTS_ONLY, ALL_CONTACTS
    }
}
