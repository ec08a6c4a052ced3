/*
 * Lets a BinderFileVO travel through an Android Parcel, in the layout of the other value-object wrappers
 * of this package: a flag that is -1 for null and 1 otherwise, then its fields.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * Wraps one BinderFileVO, possibly null, so it can be written to a Parcel and rebuilt from one.
 */
public class BinderFileVO$$Parcelable implements Parcelable, ParcelWrapper<BinderFileVO> {
    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the wrapper from
     * a parcel.
     */
    public static final Creator CREATOR = new Creator();

    private final BinderFileVO vo;

    public BinderFileVO$$Parcelable(Parcel parcel) {
        // The flag is read first; any value other than -1 leads on to reading the fields.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    public BinderFileVO$$Parcelable(BinderFileVO vo) {
        this.vo = vo;
    }

    /**
     * Fields are read in the order writeToParcel writes them: item id, object id, then the sign
     * flag. Changing one side alone would shift every later field.
     */
    private BinderFileVO readVo(Parcel parcel) {
        BinderFileVO objectVO = new BinderFileVO();
        objectVO.setItemId(parcel.readString());
        objectVO.setObjectId(parcel.readString());
        objectVO.setSignFile(parcel.readInt() == 1);
        return objectVO;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (vo == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(1);
        BinderFileVO objectVO = vo;
        parcel.writeString(objectVO.getItemId());
        parcel.writeString(objectVO.getObjectId());
        // The boolean travels as an int, 1 for true and 0 for false, and only 1 reads back as
        // true.
        parcel.writeInt(objectVO.isSignFile() ? 1 : 0);
    }

    @Override
    public BinderFileVO getParcel() {
        // Null when a null object was wrapped or read.
        return vo;
    }

    public static final class Creator implements Parcelable.Creator<BinderFileVO$$Parcelable> {
        @Override
        public BinderFileVO$$Parcelable createFromParcel(Parcel parcel) {
            return new BinderFileVO$$Parcelable(parcel);
        }

        @Override
        public BinderFileVO$$Parcelable[] newArray(int size) {
            return new BinderFileVO$$Parcelable[size];
        }
    }
}
