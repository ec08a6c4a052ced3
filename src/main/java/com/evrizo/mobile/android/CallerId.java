/*
 * Holds one caller id entry (group id, number, name, type and active flag) and moves it between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, and isSameAs compares two entries field by field.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerId implements Parcelable {
    /**
     * Rebuilds entries through the Parcel constructor and sizes arrays for the Parcelable
     * framework.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public CallerId createFromParcel(Parcel parcel) {
            return new CallerId(parcel);
        }

        @Override
        public CallerId[] newArray(int size) {
            return new CallerId[size];
        }
    };
    private CallerIdsManager.CallerIdType calleridType;
    private int groupdId;
    private boolean isActive;
    private String name;
    private String number;

    public CallerId() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "CallerId{groupdId=" + this.groupdId + ", calleridType=" + this.calleridType + ", number='" + this.number + '\'' + ", name='" + this.name + '\'' + ", active=" + this.isActive + '}';
    }

    public int getGroupId() {
        return this.groupdId;
    }

    public void setGroupId(int groupId) {
        this.groupdId = groupId;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public CallerIdsManager.CallerIdType getCallerIdType() {
        return this.calleridType;
    }

    public void setCallerIdType(CallerIdsManager.CallerIdType calleridType) {
        this.calleridType = calleridType;
    }

    /**
     * Writes groupId, number, name, active as 1 or 0, then the type's name(). The type must be
     * set, since a null type makes name() throw.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getGroupId());
        parcel.writeString(getNumber());
        parcel.writeString(getName());
        parcel.writeInt(isActive() ? 1 : 0);
        parcel.writeString(getCallerIdType().name());
    }

    /**
     * Reads back in the write order: int, string, string, int, string. Any int other than 1 reads
     * as inactive.
     */
    public CallerId(Parcel parcel) {
        setGroupId(parcel.readInt());
        setNumber(parcel.readString());
        setName(parcel.readString());
        setActive(parcel.readInt() == 1);
        // The type string is matched against each constant's toString(). A string matching none
        // leaves the type null, and a null string makes equals throw.
        String readString = parcel.readString();
        if (readString.equals(CallerIdsManager.CallerIdType.ACD.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.ACD);
        } else if (readString.equals(CallerIdsManager.CallerIdType.ACD_LIGHT.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.ACD_LIGHT);
        } else if (readString.equals(CallerIdsManager.CallerIdType.ANONYMOUS.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.ANONYMOUS);
        } else if (readString.equals(CallerIdsManager.CallerIdType.ATTENDANT.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.ATTENDANT);
        } else if (readString.equals(CallerIdsManager.CallerIdType.SWITCHBOARD.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.SWITCHBOARD);
        } else if (readString.equals(CallerIdsManager.CallerIdType.OFFICE_FIXED.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.OFFICE_FIXED);
        } else if (readString.equals(CallerIdsManager.CallerIdType.OFFICE_MOBILE.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.OFFICE_MOBILE);
        } else if (readString.equals(CallerIdsManager.CallerIdType.PRIVATE_FIXED.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.PRIVATE_FIXED);
        } else if (readString.equals(CallerIdsManager.CallerIdType.PRIVATE_MOBILE.toString())) {
            setCallerIdType(CallerIdsManager.CallerIdType.PRIVATE_MOBILE);
        }
    }

    /**
     * True only when all five fields match: group id, type and active by ==, and number and name
     * by equals, with two nulls counting as equal. For example, entries that differ only in a name
     * that is null in one and empty in the other are not the same. The argument must be non-null.
     */
    public boolean isSameAs(CallerId callerId) {
        if (getGroupId() == callerId.getGroupId()) {
            boolean equals = getNumber() != null ? getNumber().equals(callerId.getNumber()) : callerId.getNumber() == null;
            if (equals) {
                equals = getName() != null ? getName().equals(callerId.getName()) : callerId.getName() == null;
                if (equals && getCallerIdType() == callerId.getCallerIdType() && isActive() == callerId.isActive()) {
                    return true;
                }
            }
        }
        return false;
    }
}
