/*
 * The other party of a live CTI call: the number called, its contact id and display name.
 */
package com.evrizo.mobile.android.rx.services.cti.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Holds the three strings that Gson reads from a call's remoteParty object. It copies them through
 * a Parcel in a fixed order and compares by all three, which CTICallStateDTO.equals relies on when
 * it compares calls.
 */
public class RemotePartyDTO implements Parcelable {

    @SerializedName("calledNumber")
    private String calledNumber;
    @SerializedName("contactId")
    private String contactId;
    @SerializedName("displayName")
    private String displayName;

    /**
     * Used by Gson and by callers that fill the party through the setters.
     */
    public RemotePartyDTO() { }

    /**
     * Reads in the exact order that writeToParcel writes: calledNumber, contactId, then
     * displayName. Changing one order without the other swaps the values without any error.
     */
    protected RemotePartyDTO(Parcel in) {
        calledNumber = in.readString();
        contactId = in.readString();
        displayName = in.readString();
    }

    public String getCalledNumber() {
        return calledNumber;
    }

    public void setCalledNumber(String calledNumber) {
        this.calledNumber = calledNumber;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RemotePartyDTO)) {
            return false;
        }
        RemotePartyDTO other = (RemotePartyDTO) o;
        return Objects.equals(calledNumber, other.calledNumber) && Objects.equals(contactId, other.contactId)
                && Objects.equals(displayName, other.displayName);
    }

    /**
     * Hashes the same three fields that equals compares, so equal parties always share a hash;
     * null fields are allowed.
     */
    @Override
    public int hashCode() {
        return Objects.hash(calledNumber, contactId, displayName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calledNumber);
        dest.writeString(contactId);
        dest.writeString(displayName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemotePartyDTO> CREATOR = new Creator<RemotePartyDTO>() {
        @Override
        public RemotePartyDTO createFromParcel(Parcel in) {
            return new RemotePartyDTO(in);
        }

        @Override
        public RemotePartyDTO[] newArray(int size) {
            return new RemotePartyDTO[size];
        }
    };
}
