/*
 * Lets a BinderFolderVO travel through an Android Parcel, in the layout of the other value-object wrappers
 * of this package: a flag that is -1 for null and 1 otherwise, then its fields.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Wraps one BinderFolderVO, possibly null, for writing to a Parcel and rebuilding from one.
 */
public class BinderFolderVO$$Parcelable implements Parcelable, ParcelWrapper<BinderFolderVO> {
    /**
     * The platform looks up this static field by its name CREATOR to recreate the wrapper.
     */
    public static final Creator CREATOR = new Creator();

    private final BinderFolderVO vo;

    public BinderFolderVO$$Parcelable(Parcel parcel) {
        // Reads the presence flag before anything else; only -1 means a null folder.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    public BinderFolderVO$$Parcelable(BinderFolderVO vo) {
        this.vo = vo;
    }

    /**
     * Reads the item id, then the object id: the same two strings in the same order writeToParcel
     * writes them. A mismatch would swap the ids.
     */
    private BinderFolderVO readVo(Parcel parcel) {
        BinderFolderVO objectVO = new BinderFolderVO();
        objectVO.setItemId(parcel.readString());
        objectVO.setObjectId(parcel.readString());
        return objectVO;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null folder writes only the flag, so the reader stops before any field.
        if (vo == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(1);
        BinderFolderVO objectVO = vo;
        parcel.writeString(objectVO.getItemId());
        parcel.writeString(objectVO.getObjectId());
    }

    @Override
    public BinderFolderVO getParcel() {
        // Null when the wrapped or parcelled folder was null.
        return vo;
    }

    public static final class Creator implements Parcelable.Creator<BinderFolderVO$$Parcelable> {
        @Override
        public BinderFolderVO$$Parcelable createFromParcel(Parcel parcel) {
            return new BinderFolderVO$$Parcelable(parcel);
        }

        @Override
        public BinderFolderVO$$Parcelable[] newArray(int size) {
            // Returns an empty array of the requested length for the platform to fill.
            return new BinderFolderVO$$Parcelable[size];
        }
    }
}
