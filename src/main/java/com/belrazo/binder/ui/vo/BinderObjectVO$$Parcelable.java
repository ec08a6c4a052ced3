/*
 * Lets a BinderObjectVO travel through an Android Parcel, in the layout of the other value-object wrappers
 * of this package: a flag that is -1 for null and 1 otherwise, then its fields.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Wraps one BinderObjectVO, possibly null, so it can cross a Parcel and be rebuilt.
 */
public class BinderObjectVO$$Parcelable implements Parcelable, ParcelWrapper<BinderObjectVO> {
    /**
     * Android requires this public static CREATOR field to rebuild the wrapper from a parcel.
     */
    public static final Creator CREATOR = new Creator();

    private final BinderObjectVO vo;

    public BinderObjectVO$$Parcelable(Parcel parcel) {
        // The flag decides whether any fields follow; -1 leaves the wrapped object null.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    public BinderObjectVO$$Parcelable(BinderObjectVO vo) {
        this.vo = vo;
    }

    /**
     * The read order, item id then object id, must match the write order below, or the two ids
     * come back swapped.
     */
    private BinderObjectVO readVo(Parcel parcel) {
        BinderObjectVO objectVO = new BinderObjectVO();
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
        // For a null object only the flag is written, and the reader reads nothing further.
        if (vo == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(1);
        BinderObjectVO objectVO = vo;
        parcel.writeString(objectVO.getItemId());
        parcel.writeString(objectVO.getObjectId());
    }

    @Override
    public BinderObjectVO getParcel() {
        // Null when a null object was wrapped or read from the parcel.
        return vo;
    }

    public static final class Creator implements Parcelable.Creator<BinderObjectVO$$Parcelable> {
        @Override
        public BinderObjectVO$$Parcelable createFromParcel(Parcel parcel) {
            return new BinderObjectVO$$Parcelable(parcel);
        }

        @Override
        public BinderObjectVO$$Parcelable[] newArray(int size) {
            // Gives the platform an empty array of the requested length.
            return new BinderObjectVO$$Parcelable[size];
        }
    }
}
