/*
 * Holds a directory contact's chat permission as a nullable Boolean and parcels it as one tagged
 * value, so null, true and false all survive the round trip.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Permissions(
    @SerializedName("chat")
    val chat: Boolean? = null
) : Parcelable {

    /**
     * The safe cast turns any non-Boolean value into null instead of throwing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
        writeValue(chat)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Permissions> {
        override fun createFromParcel(parcel: Parcel): Permissions = Permissions(parcel)

        override fun newArray(size: Int): Array<Permissions?> = arrayOfNulls(size)
    }
}
