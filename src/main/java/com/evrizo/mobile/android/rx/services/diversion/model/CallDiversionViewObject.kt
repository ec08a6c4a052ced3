/*
 * Holds a diversion rule type and up to two phone numbers for display, with a flag for multiple
 * lines, and can be parcelled between Android components. Equality, hashing and the text form all
 * cover the same four fields, so two instances with equal values compare and hash alike.
 */
package com.evrizo.mobile.android.rx.services.diversion.model

import android.os.Parcel
import android.os.Parcelable

class CallDiversionViewObject(
    var diversionRoutingRulesType: UserDiversionRules.RuleType,
    var phoneNumberPrimary: String? = null,
    var phoneNumberSecondary: String? = null,
    var multipleLines: Boolean = false,
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CallDiversionViewObject) return false

        if (diversionRoutingRulesType != other.diversionRoutingRulesType) return false
        if (phoneNumberPrimary != other.phoneNumberPrimary) return false
        if (phoneNumberSecondary != other.phoneNumberSecondary) return false
        if (multipleLines != other.multipleLines) return false

        return true
    }

    /**
     * Folds each field in with multiplier 31, and a null field adds 0. The Boolean adds 1231 for
     * true and 1237 for false.
     */
    override fun hashCode(): Int {
        var result = diversionRoutingRulesType.hashCode()
        result = 31 * result + (phoneNumberPrimary?.hashCode() ?: 0)
        result = 31 * result + (phoneNumberSecondary?.hashCode() ?: 0)
        result = 31 * result + multipleLines.hashCode()
        return result
    }

    override fun toString(): String {
        return "CallDiversionViewObject(diversionRoutingRulesType=$diversionRoutingRulesType, phoneNumberPrimary=$phoneNumberPrimary, phoneNumberSecondary=$phoneNumberSecondary, multipleLines=$multipleLines)"
    }

    /**
     * Reads fields in the order writeToParcel writes them. The rule type travels as its enum name,
     * so a null or unknown name throws here.
     */
    constructor(parcel: Parcel) : this(
        diversionRoutingRulesType = UserDiversionRules.RuleType.valueOf(parcel.readString()!!),
        phoneNumberPrimary = parcel.readString(),
        phoneNumberSecondary = parcel.readString(),
        multipleLines = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(diversionRoutingRulesType.name)
        parcel.writeString(phoneNumberPrimary)
        parcel.writeString(phoneNumberSecondary)
        // Stored as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(if (multipleLines) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CallDiversionViewObject> {
        override fun createFromParcel(parcel: Parcel): CallDiversionViewObject {
            return CallDiversionViewObject(parcel)
        }

        override fun newArray(size: Int): Array<CallDiversionViewObject?> {
            return arrayOfNulls(size)
        }
    }
}
