/*
 * A presence activity that the user's configuration offers (id, name, and whether the user stays
 * available in it), parcelable so the list can travel in intents like the roles.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one presence activity from the user's configuration: an id, a display name and an
 * availability flag. UserConfigManager builds these from the activities JSON and keys them by
 * getId. The Parcel constructor and writeToParcel must keep the same field order. toString gives
 * the name, so a list adapter that calls toString shows the activity's name.
 */
public class UserActivity implements Parcelable {
    private String id;
    private String name;
    private boolean available;

    public UserActivity() {
    }

    public UserActivity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public UserActivity(String id, String name, boolean available) {
        this(id, name);
        this.available = available;
    }

    /**
     * Reads id, name, then available in the order writeToParcel writes them; only the int 1
     * becomes true.
     */
    protected UserActivity(Parcel in) {
        id = in.readString();
        name = in.readString();
        available = in.readInt() == 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public boolean isAvailable() {
        return available;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        // The boolean travels as an int, 1 for true and 0 for false, because the constructor above
        // reads it back with readInt.
        dest.writeInt(available ? 1 : 0);
    }

    public static final Creator<UserActivity> CREATOR = new Creator<UserActivity>() {
        @Override
        public UserActivity createFromParcel(Parcel source) {
            return new UserActivity(source);
        }

        @Override
        public UserActivity[] newArray(int size) {
            return new UserActivity[size];
        }
    };

    @Override
    public String toString() {
        // Returns the name alone, which is what a list bound to activities displays; it is null
        // when no name was set.
        return name;
    }
}
