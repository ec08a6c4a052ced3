/*
 * Lets a UserContactVO be written into an Android Parcel and restored from one, keeping only its
 * itemId and objectId. writeToParcel writes a presence flag, -1 for null and 1 otherwise, and then
 * writeVo writes the two strings. The Parcel constructor reverses this through readVo. Both sides
 * must list the fields in the same order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserContactVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.UserContactVO> {

    private com.belrazo.binder.ui.vo.UserContactVO vo;

    public UserContactVO$$Parcelable(Parcel parcel) {
        // Reading -1 leaves vo null, and the two strings are not read because they were never
        // written.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.UserContactVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.UserContactVO contactVO = new com.belrazo.binder.ui.vo.UserContactVO();
        // itemId comes first and objectId second, matching writeVo; a mismatch would swap the ids.
        contactVO.setItemId(parcel.readString());
        contactVO.setObjectId(parcel.readString());
        return contactVO;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only ints and strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (vo == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeVo(vo, parcel, flags);
        }
    }

    private void writeVo(com.belrazo.binder.ui.vo.UserContactVO contactVO, Parcel parcel, int flags) {
        parcel.writeString(contactVO.getItemId());
        parcel.writeString(contactVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.UserContactVO getParcel() {
        return vo;
    }

    public UserContactVO$$Parcelable(com.belrazo.binder.ui.vo.UserContactVO vo) {
        this.vo = vo;
    }

    /**
     * Android resolves this static CREATOR field by name; newArray only allocates an array of
     * nulls.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<UserContactVO$$Parcelable>{
        @Override
        public UserContactVO$$Parcelable createFromParcel(Parcel parcel) {
            return new UserContactVO$$Parcelable(parcel);
        }

        @Override
        public UserContactVO$$Parcelable[] newArray(int size) {
            return new UserContactVO$$Parcelable[size];
        }
    }
}
