/*
 * Lets a BizGroupUnitVO be placed in a Parcel and restored. writeToParcel emits -1 for a missing
 * object, or 1 followed by itemId and objectId, and the Parcel constructor consumes exactly that.
 * For example, an object with ids "a" and "b" becomes flag 1, "a", "b", and reads back as a new
 * object with the same two ids.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BizGroupUnitVO$$Parcelable implements Parcelable, ParcelWrapper<BizGroupUnitVO> {

    private BizGroupUnitVO vo;

    public final static GroupUnitCreator CREATOR = new GroupUnitCreator();

    public BizGroupUnitVO$$Parcelable(Parcel parcel) {
        BizGroupUnitVO vo = null;
        // The flag is consumed before any field, which keeps the read position aligned with what
        // writeToParcel wrote.
        if (parcel.readInt() != -1) {
            vo = readFromParcel(parcel);
        }
        this.vo = vo;
    }

    private BizGroupUnitVO readFromParcel(Parcel parcel) {
        BizGroupUnitVO vo = new BizGroupUnitVO();
        vo.setItemId( parcel.readString() );
        vo.setObjectId( parcel.readString() );

        return vo;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // -1 marks a null value
        if (vo == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeFields(vo, parcel, flags);
        }
    }

    @Override
    public BizGroupUnitVO getParcel() {
        // After unparceling, this is the instance built by readFromParcel, not the one that was
        // originally written.
        return vo;
    }

    private void writeFields(BizGroupUnitVO vo, Parcel parcel, int flags) {
        parcel.writeString( vo.getItemId() );
        parcel.writeString( vo.getObjectId() );
    }

    public BizGroupUnitVO$$Parcelable(BizGroupUnitVO vo) {
        this.vo = vo;
    }

    public static final class GroupUnitCreator implements Creator<BizGroupUnitVO$$Parcelable> {
        @Override
        public BizGroupUnitVO$$Parcelable createFromParcel(Parcel parcel) {
            // Each call reads one wrapper and advances the Parcel past its flag and, if present,
            // its two strings.
            return new BizGroupUnitVO$$Parcelable(parcel);
        }

        @Override
        public BizGroupUnitVO$$Parcelable[] newArray(int size) {
            return new BizGroupUnitVO$$Parcelable[size];
        }
    }

}
