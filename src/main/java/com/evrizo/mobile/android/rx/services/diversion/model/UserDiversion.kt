/*
 * Names the domain and user id a diversion rule set belongs to. Both fields are private, so
 * outside code sees them only through JSON, the parcel and the generated toString, equals and
 * hashCode.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Identifies the user a diversion rule set belongs to.
 *
 * Integrated with Gson serialization/deserialization.
 *
 * @param domain of type String
 * @param userId of type String
 */
data class UserDiversion(
        @SerializedName("domain")
        private val domain: String?,
        @SerializedName("userid")
        private val userId: String?
) : Parcelable {
    /**
     * Reads domain, then userId, the same order writeToParcel writes them, and either may come
     * back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(domain)
        parcel.writeString(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDiversion> {
        override fun createFromParcel(parcel: Parcel): UserDiversion {
            return UserDiversion(parcel)
        }

        override fun newArray(size: Int): Array<UserDiversion?> {
            return arrayOfNulls(size)
        }
    }
}
