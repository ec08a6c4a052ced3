/*
 * Pairs a ContactDTO with an optional Bitmap so both can travel in one Parcel as two nested
 * parcelables. writeToParcel writes the contact first and then the bitmap. The Parcel constructor
 * reads them back in that same order.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

/**
 * Helper class for holding a [ContactDTO] and its image as a bitmap.
 */
data class ContactInfoWithImage(val contactDTO: ContactDTO, var bitmap: Bitmap?) :
    Parcelable {
    /**
     * The contact read is forced non-null with !!, so a parcel carrying a null contact throws
     * here. The bitmap may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ContactDTO::class.java.getClassLoader())!!,
        parcel.readParcelable(Bitmap::class.java.getClassLoader())
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(contactDTO, flags)
        parcel.writeParcelable(bitmap, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives it the static field that Android's Parcelable machinery
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<ContactInfoWithImage> {
        override fun createFromParcel(parcel: Parcel): ContactInfoWithImage {
            return ContactInfoWithImage(parcel)
        }

        override fun newArray(size: Int): Array<ContactInfoWithImage?> {
            return arrayOfNulls(size)
        }
    }

}
