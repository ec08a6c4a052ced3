/*
 * One participant of an event: a directory user (with an id) or a guest known only by name.
 * Parcelable so that participant lists travel in fragment arguments.
 */
package com.evrizo.mobile.android.rx.services.events.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventParticipant implements Parcelable, Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("lastName")
    private String lastName;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("guest")
    private boolean guest;

    public EventParticipant() { }

    /**
     * A directory member picked for an event: its id and names. The event model keeps no e-mail,
     * phone numbers or avatar, so those are not stored.
     */
    public EventParticipant(String id, String firstName, String lastName, String email, String businessPhone,
                            String mobilePhone, String avatarUrl) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    protected EventParticipant(Parcel in) {
        id = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        displayName = in.readString();
        guest = in.readByte() != 0;
    }

    /**
     * A participant without a directory id is a guest.
     */
    public static boolean isGuest(EventParticipant participant) {
        return TextUtils.isEmpty(participant.getId());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The stored display name, else first and last name joined.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        return ((firstName != null ? firstName : "") + " " + (lastName != null ? lastName : "")).trim();
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(displayName);
        dest.writeByte((byte) (guest ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EventParticipant> CREATOR = new Creator<EventParticipant>() {
        @Override
        public EventParticipant createFromParcel(Parcel in) {
            return new EventParticipant(in);
        }

        @Override
        public EventParticipant[] newArray(int size) {
            return new EventParticipant[size];
        }
    };
}
