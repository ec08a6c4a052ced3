/*
 * A Parcelable value holding a directory entry's id, name, title, phone, email and a visibility
 * flag, so it can be passed between Android components. writeToParcel writes the fields in a fixed
 * order, each string behind a presence flag. The private Parcel constructor reached through
 * CREATOR reads them back in the same order.
 */
package com.evrizo.mobile.android;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectoryField implements Parcelable {
    private String id = null;
    private String name = null;
    private String title = null;
    private String phone = null;
    private String email = null;
    private boolean visible = false;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True for any non-null phone, including an empty string.
     */
    public boolean hasPhone() {
        return phone != null;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Android uses this to rebuild instances and typed arrays from a Parcel; newArray returns
     * slots that are all null.
     */
    public static final Parcelable.Creator<DirectoryField> CREATOR = new Parcelable.Creator<DirectoryField>() {
        public DirectoryField createFromParcel(Parcel in) {
            return new DirectoryField(in);
        }

        public DirectoryField[] newArray(int size) {
            return new DirectoryField[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each string is preceded by a presence flag (1 = present, 0 = null)
        parcel.writeInt(id == null ? 0 : 1);
        // Skipping writeString for a null keeps the reader in step, because the reader consumes a
        // string only after reading a flag of 1.
        if (id != null) {
            parcel.writeString(id);
        }
        parcel.writeInt(name == null ? 0 : 1);
        if (name != null) {
            parcel.writeString(name);
        }
        parcel.writeInt(title == null ? 0 : 1);
        if (title != null) {
            parcel.writeString(title);
        }
        parcel.writeInt(phone == null ? 0 : 1);
        if (phone != null) {
            parcel.writeString(phone);
        }
        parcel.writeInt(email == null ? 0 : 1);
        if (email != null) {
            parcel.writeString(email);
        }
        // The boolean is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(visible ? 1 : 0);
    }

    public DirectoryField() {
    }

    public DirectoryField(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Must read the five flag and string pairs and then the visibility int in exactly the order
     * writeToParcel wrote them, or every later field would read the wrong data.
     */
    private DirectoryField(Parcel in) {
        if (in.readInt() == 1) {
            id = in.readString();
        } else {
            id = null;
        }
        if (in.readInt() == 1) {
            name = in.readString();
        } else {
            name = null;
        }
        if (in.readInt() == 1) {
            title = in.readString();
        } else {
            title = null;
        }
        if (in.readInt() == 1) {
            phone = in.readString();
        } else {
            phone = null;
        }
        if (in.readInt() == 1) {
            email = in.readString();
        } else {
            email = null;
        }
        // Any value other than 1 restores visible as false.
        if (in.readInt() == 1) {
            visible = true;
        } else {
            visible = false;
        }
    }
}
