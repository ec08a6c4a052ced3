/*
 * Writes a UserObjectVO's itemId and objectId into an Android Parcel and rebuilds a new
 * UserObjectVO from them. writeToParcel writes an int flag, -1 for null and 1 for present, and
 * then writeVo appends the two strings. The Parcel constructor checks the flag and has readVo read
 * the strings in that same order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserObjectVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.UserObjectVO> {

    private com.belrazo.binder.ui.vo.UserObjectVO vo;

    public UserObjectVO$$Parcelable(Parcel parcel) {
        // With a flag of -1 nothing else is read, since writeToParcel wrote only the flag.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.UserObjectVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.UserObjectVO objectVO = new com.belrazo.binder.ui.vo.UserObjectVO();
        // Read order mirrors writeVo, itemId before objectId; changing one side alone exchanges
        // the values.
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
        if (vo == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeVo(vo, parcel, flags);
        }
    }

    private void writeVo(com.belrazo.binder.ui.vo.UserObjectVO objectVO, Parcel parcel, int flags) {
        parcel.writeString(objectVO.getItemId());
        parcel.writeString(objectVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.UserObjectVO getParcel() {
        // Null when the flag was -1 or when null was handed to the wrapping constructor.
        return vo;
    }

    public UserObjectVO$$Parcelable(com.belrazo.binder.ui.vo.UserObjectVO vo) {
        this.vo = vo;
    }

    /**
     * Android locates this static CREATOR field by name to rebuild wrappers.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<UserObjectVO$$Parcelable>{
        @Override
        public UserObjectVO$$Parcelable createFromParcel(Parcel parcel) {
            return new UserObjectVO$$Parcelable(parcel);
        }

        @Override
        public UserObjectVO$$Parcelable[] newArray(int size) {
            return new UserObjectVO$$Parcelable[size];
        }
    }
}
