/*
 * A conference participant as the app's screens hold it: the engine's participant (copied so that
 * editing a list leaves the engine's objects as they are) with the avatar and the label that the
 * participant pickers show, parcelled between screens.
 */
package com.evrizo.mobile.android.conference;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class Participant extends com.evrizo.engine.sdk.conference.Participant implements Parcelable {
    private String avatarUrl;
    private String label;

    public Participant() {
    }

    public Participant(com.evrizo.engine.sdk.conference.Participant other) {
        setId(other.getId());
        setFirstName(other.getFirstName());
        setLastName(other.getLastName());
        setEmail(other.getEmail());
        setBusinessPhone(other.getBusinessPhone());
        setMobilePhone(other.getMobilePhone());
        setDisplayName(other.getDisplayName());
    }

    protected Participant(Parcel in) {
        setId(in.readString());
        setFirstName(in.readString());
        setLastName(in.readString());
        setEmail(in.readString());
        setBusinessPhone(in.readString());
        setMobilePhone(in.readString());
        setDisplayName(in.readString());
        avatarUrl = in.readString();
        label = in.readString();
    }

    /** The name to show: the display name, else first and last name, else e-mail, phone or id. */
    public static String resolveDisplayName(com.evrizo.engine.sdk.conference.Participant p) {
        if (!TextUtils.isEmpty(p.getDisplayName())) {
            return p.getDisplayName();
        }
        String name = ((p.getFirstName() == null ? "" : p.getFirstName()) + " " + (p.getLastName() == null ? "" : p.getLastName())).trim();
        for (String candidate : new String[]{name, p.getEmail(), p.getMobilePhone(), p.getBusinessPhone(), p.getId()}) {
            if (!TextUtils.isEmpty(candidate)) {
                return candidate;
            }
        }
        return "";
    }

    /** The text of the participant's token in a picker. */
    public static String labelOf(Participant p) {
        return resolveDisplayName(p);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(label) ? resolveDisplayName(this) : label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getId());
        dest.writeString(getFirstName());
        dest.writeString(getLastName());
        dest.writeString(getEmail());
        dest.writeString(getBusinessPhone());
        dest.writeString(getMobilePhone());
        dest.writeString(getDisplayName());
        dest.writeString(avatarUrl);
        dest.writeString(label);
    }

    public static final Creator<Participant> CREATOR = new Creator<Participant>() {
        @Override
        public Participant createFromParcel(Parcel in) {
            return new Participant(in);
        }

        @Override
        public Participant[] newArray(int size) {
            return new Participant[size];
        }
    };
}
