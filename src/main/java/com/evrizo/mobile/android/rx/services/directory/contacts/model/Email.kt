/*
 * Carries one e-mail entry of a directory contact as a nullable value and type, parcelled as two
 * strings. writeToParcel and the Parcel constructor must both keep value before type, or the
 * fields swap on unparcelling.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Email(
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

    companion object CREATOR : Parcelable.Creator<Email> {
        override fun createFromParcel(parcel: Parcel): Email = Email(parcel)

        override fun newArray(size: Int): Array<Email?> = arrayOfNulls(size)
    }
}
