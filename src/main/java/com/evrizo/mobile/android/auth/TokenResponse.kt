/*
 * Holds an access token and a refresh token that Gson reads from JSON and that can be passed
 * between Android components as a Parcel.
 */
package com.evrizo.mobile.android.auth

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @SerializedName("accessToken")
    val accessToken: String?,

    @SerializedName("refreshToken")
    val refreshToken: String?

): Parcelable{
    /**
     * Reads the fields in the same order writeToParcel writes them, access token first; changing
     * either order swaps the tokens.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accessToken)
        parcel.writeString(refreshToken)
    }

    override fun describeContents(): Int {
        // Zero means the object holds no file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TokenResponse> {
        override fun createFromParcel(parcel: Parcel): TokenResponse {
            return TokenResponse(parcel)
        }

        override fun newArray(size: Int): Array<TokenResponse?> {
            // Returns an array of nulls for the platform to fill.
            return arrayOfNulls(size)
        }
    }
}
