/*
 * Describes one phone line for Gson decoding and for parcelling: its number, its primary or
 * secondary order, a class-of-service string and its diversion rules. The rules list is nested in
 * the parcel as a typed list of UserDiversionRules.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Type representation for a list of phone lines that can be assigned individual rule sets.
 * @param lineNumber of type String - the line number as a string
 * @param lineOrderType of type Line Type enum PRIMARY or SECONDARY {UserDiversionLineRules$LineType}
 * @param lineType of type string representation of an enum type that defines the class of service type
 * for the users phone line.
 * @param userDiversionRules of type List<UserDiversionRules> the list of rules for the selected diversion line.
 */
data class UserDiversionLineRules(
        @SerializedName("lineNumber")
        val lineNumber: String?,
        @SerializedName("lineOrderType")
        val lineOrderType: LineType,
        @SerializedName("lineType")
        val lineType: String?,
        @SerializedName("userDiversionRules")
        val userDiversionRules: List<UserDiversionRules>
) : Parcelable {
    /**
     * Gson maps the lineOrderType JSON string to these constants by name, and the parcel stores
     * the name too.
     */
    enum class LineType {
        PRIMARY,
        SECONDARY
    }

    /**
     * Reads fields in write order. Construction throws unless lineOrderType is present and matches
     * a constant and the rules list is non-null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        LineType.valueOf(parcel.readString()!!),
        parcel.readString(),
        parcel.createTypedArrayList(UserDiversionRules)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineNumber)
        // The enum travels as its name, so the reader can rebuild it with valueOf.
        parcel.writeString(lineOrderType.name)
        parcel.writeString(lineType)
        parcel.writeTypedList(userDiversionRules)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserDiversionLineRules> {
        override fun createFromParcel(parcel: Parcel): UserDiversionLineRules {
            return UserDiversionLineRules(parcel)
        }

        override fun newArray(size: Int): Array<UserDiversionLineRules?> {
            return arrayOfNulls(size)
        }
    }
}
