/*
 * A directory contact's presence: whether the contact is in a call and the status the contact set.
 * Parcelled as two tagged values, so null, true and false survive the round trip; the directory
 * cache stores it in the inCall and intentionalStatus columns.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Presence(
    @SerializedName("inCall")
    val inCall: Boolean? = null,
    @SerializedName("intentionalStatus")
    val intentionalStatus: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean?,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
        writeValue(inCall)
        writeString(intentionalStatus)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Presence> {
        override fun createFromParcel(parcel: Parcel): Presence = Presence(parcel)

        override fun newArray(size: Int): Array<Presence?> = arrayOfNulls(size)
    }
}
