/*
 * Moves a BizGroupMemberVO through an Android Parcel as a flag int plus two strings, item id then
 * object id. Writing and reading share this fixed order, so a field added on one side must be
 * added at the same position on the other.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BizGroupMemberVO$$Parcelable implements Parcelable, ParcelWrapper<BizGroupMemberVO> {

    private BizGroupMemberVO vo;

    public final static GroupMemberCreator CREATOR = new GroupMemberCreator();

    public BizGroupMemberVO$$Parcelable(Parcel parcel) {
        // Stays null when the flag is -1, so a wrapped null comes back as null.
        BizGroupMemberVO vo = null;
        if (parcel.readInt() != -1) {
            vo = readFromParcel(parcel);
        }
        this.vo = vo;
    }

    private BizGroupMemberVO readFromParcel(Parcel parcel) {
        BizGroupMemberVO vo = new BizGroupMemberVO();
        // Only the two ids are restored; any other state is left as the no-argument constructor
        // sets it.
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
            // flags is passed along, but writeFields does not consult it.
            writeFields(vo, parcel, flags);
        }
    }


    @Override
    public BizGroupMemberVO getParcel() {
        return vo;
    }

    private void writeFields(BizGroupMemberVO vo, Parcel parcel, int flags) {
        parcel.writeString( vo.getItemId() );
        parcel.writeString( vo.getObjectId() );
    }

    public BizGroupMemberVO$$Parcelable(BizGroupMemberVO vo) {
        // Stores the reference without copying, so later changes to vo show up in what is written.
        this.vo = vo;
    }

    public static final class GroupMemberCreator implements Creator<BizGroupMemberVO$$Parcelable> {
        @Override
        public BizGroupMemberVO$$Parcelable createFromParcel(Parcel parcel) {
            return new BizGroupMemberVO$$Parcelable(parcel);
        }

        @Override
        public BizGroupMemberVO$$Parcelable[] newArray(int size) {
            return new BizGroupMemberVO$$Parcelable[size];
        }
    }

}
