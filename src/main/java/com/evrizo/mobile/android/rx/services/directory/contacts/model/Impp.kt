/*
 * Carries one instant-messaging entry of a directory contact as a nullable type and value. Unlike
 * Email and PhoneNumbers, type is written first; the Parcel constructor reads in that same order,
 * so both must change together.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Impp(
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("value")
    val value: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
        writeString(type)
        writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Impp> {
        override fun createFromParcel(parcel: Parcel): Impp = Impp(parcel)

        override fun newArray(size: Int): Array<Impp?> = arrayOfNulls(size)
    }
}
