/*
 * Parcelable holder of a role's id and name, so roles can travel in intents and bundles.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

public class Role implements Parcelable {

    public Role() {

    }

    private String id;
    private String name;

    public Role(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is preceded by a 1 or 0 presence flag so null fields survive the round trip.
        // The private constructor must read in the same order: id, then name.
        dest.writeInt(id == null ? 0 : 1);
        if (id != null) {
            dest.writeString(id);
        }
        dest.writeInt(name == null ? 0 : 1);
        if (name != null) {
            dest.writeString(name);
        }
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {

        @Override
        public Role createFromParcel(Parcel source) {
            return new Role(source);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    /**
     * Mirrors writeToParcel: it reads the flag and reads the string only when the flag is 1,
     * otherwise it leaves the field null.
     */
    private Role(Parcel parcel) {
        if(parcel.readInt() == 1) {
            id = parcel.readString();
        } else {
            id = null;
        }
        if(parcel.readInt() == 1) {
            name = parcel.readString();
        } else {
            name = null;
        }

    }
}
