/*
 * Carries an availability flag with an optional expiration string and id, and can be sent through
 * a Parcel. CREATOR rebuilds an object by reading the flag as an int and then the two strings, in
 * the order that writeToParcel wrote them.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ActivityDTO(
    @SerializedName("available")
    var isAvailable: Boolean = false,
    @SerializedName("expiration")
    var expiration: String? = null,
    @SerializedName("id")
    var id: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // true is stored as 1 and false as 0, and createFromParcel treats any non-zero int as
        // true.
        dest.writeInt(if (isAvailable) 1 else 0)
        dest.writeString(expiration)
        dest.writeString(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivityDTO) return false
        if (isAvailable != other.isAvailable) return false
        if (expiration != other.expiration) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // Folds the fields together with multiplier 31, counting null strings as 0, so objects
        // that are equal under equals get the same hash. For example, false with both strings null
        // gives 1237*31*31 = 1188757.
        var result = isAvailable.hashCode()
        result = 31 * result + (expiration?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        return result
    }

    companion object CREATOR : Parcelable.Creator<ActivityDTO> {
        override fun createFromParcel(parcel: Parcel) = ActivityDTO(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ActivityDTO>(size)
    }

}
