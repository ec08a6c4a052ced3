/*
 * Carries one phone number of a directory contact as a nullable value and type, parcelled as two
 * strings with value before type. The Parcel constructor reads in that same order, so a change to
 * either side must be mirrored in the other.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PhoneNumbers(
    @SerializedName("value")
    val value: String? = null,
    @SerializedName("type")
    val type: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
        writeString(value)
        writeString(type)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PhoneNumbers> {
        override fun createFromParcel(parcel: Parcel): PhoneNumbers = PhoneNumbers(parcel)

        override fun newArray(size: Int): Array<PhoneNumbers?> = arrayOfNulls(size)
    }
}
