/*
 * Holds one call-diversion rule for a line, filled from JSON by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. All five fields are immutable.
 * equals and hashCode both cover every field, so instances behave as values. writeToParcel and the
 * Parcel constructor must stay in the same field order.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserDiversionRules(

        @SerializedName("lineNumber") private val lineNumber: String?,
        @SerializedName("lineOrderType") private val lineOrderType: String?,
        @SerializedName("lineType") private val lineType: String?,
        @SerializedName("phoneNumber") private val phoneNumber: String?,
        @SerializedName("diversionRoutingRulesType") private val diversionRoutingRulesType: RuleType

) : Parcelable {

    /**
     * Exposes the private rule type under a public name; the other fields stay private except the
     * phone number.
     */
    val diversionType: RuleType
        get() = diversionRoutingRulesType

    fun getPhoneNumber(): String? {
        return phoneNumber
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents() = 0

    /**
     * Two rules are equal only when all five fields match; nullable strings compare equal when
     * both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserDiversionRules) return false

        if (lineNumber != other.lineNumber) return false
        if (lineOrderType != other.lineOrderType) return false
        if (lineType != other.lineType) return false
        if (phoneNumber != other.phoneNumber) return false
        if (diversionRoutingRulesType != other.diversionRoutingRulesType) return false

        return true
    }

    /**
     * Uses the same five fields as equals, with 0 standing in for null strings, so equal rules
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = lineNumber?.hashCode() ?: 0
        result = 31 * result + (lineOrderType?.hashCode() ?: 0)
        result = 31 * result + (lineType?.hashCode() ?: 0)
        result = 31 * result + (phoneNumber?.hashCode() ?: 0)
        result = 31 * result + diversionRoutingRulesType.hashCode()
        return result
    }

    override fun toString(): String {
        return "UserDiversionRules(lineNumber=$lineNumber, lineOrderType=$lineOrderType, lineType=$lineType, phoneNumber=$phoneNumber, diversionRoutingRulesType=$diversionRoutingRulesType)"
    }

    /**
     * Writes four nullable strings, then the enum by name; changing this order or renaming a
     * RuleType constant changes what the constructor below reads back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(lineNumber)
        dest.writeString(lineOrderType)
        dest.writeString(lineType)
        dest.writeString(phoneNumber)
        dest.writeString(diversionRoutingRulesType.name)
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; valueOf throws if the stored
     * name matches no RuleType constant.
     */
    constructor(source: Parcel) : this(
            lineNumber = source.readString(),
            lineOrderType = source.readString(),
            lineType = source.readString(),
            phoneNumber = source.readString(),
            diversionRoutingRulesType = RuleType.valueOf(source.readString()!!)
    )

    /**
     * Android finds the creator through a static field named CREATOR, which is why the companion
     * object carries that name.
     */
    companion object CREATOR : Parcelable.Creator<UserDiversionRules> {
        override fun createFromParcel(parcel: Parcel): UserDiversionRules {
            return UserDiversionRules(parcel)
        }

        override fun newArray(size: Int): Array<UserDiversionRules?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Gson matches these constants to JSON strings by their exact names.
     */
    enum class RuleType {
        NONE, CFWD_ALL, CFWD_ON_BUSY_IN_CALL, CFWD_ON_BUSY, CFWD_NO_ANSWER, CFWD_UNREACHABLE, CFWD_NO_ANSWER_OR_UNREACHABLE, CFWD_ON_BUSY_OR_UNREACHABLE, CFWD_ON_BUSY_IN_CALL_OR_UNREACHABLE
    }
}
