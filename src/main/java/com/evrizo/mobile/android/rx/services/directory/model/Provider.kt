/*
 * The provider behind a directory source, known by its name.
 */
package com.evrizo.mobile.android.rx.services.directory.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Holds the provider name that Gson reads from a directory source's JSON and carries it through a
 * Parcel. The parcel holds one nullable string, so the Parcel constructor's readString must mirror
 * the single writeString in writeToParcel.
 */
data class Provider(
    @SerializedName("name")
    val name: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Provider> {
        override fun createFromParcel(parcel: Parcel): Provider = Provider(parcel)

        override fun newArray(size: Int): Array<Provider?> = arrayOfNulls(size)
    }
}
