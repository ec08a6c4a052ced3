/*
 * Wraps a UserBinderVO so that its itemId and objectId can be placed in an Android Parcel and read
 * back into a new UserBinderVO. A leading int marks presence, -1 for null and 1 otherwise, and it
 * is followed by the two strings only when an object is present. readVo and writeVo must keep the
 * same field order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserBinderVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.UserBinderVO> {

    private com.belrazo.binder.ui.vo.UserBinderVO vo;

    public UserBinderVO$$Parcelable(Parcel parcel) {
        // Only -1 is treated as null; any other flag value makes readVo consume two strings.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.UserBinderVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.UserBinderVO binderVO = new com.belrazo.binder.ui.vo.UserBinderVO();
        // The order must mirror writeVo, itemId first and objectId second, or the two values come
        // back swapped.
        binderVO.setItemId(parcel.readString());
        binderVO.setObjectId(parcel.readString());
        return binderVO;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0 is returned.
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

    private void writeVo(com.belrazo.binder.ui.vo.UserBinderVO binderVO, Parcel parcel, int flags) {
        parcel.writeString(binderVO.getItemId());
        parcel.writeString(binderVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.UserBinderVO getParcel() {
        return vo;
    }

    public UserBinderVO$$Parcelable(com.belrazo.binder.ui.vo.UserBinderVO vo) {
        this.vo = vo;
    }

    /**
     * Android reads this static CREATOR field by name when unparceling, and createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<UserBinderVO$$Parcelable>{
        @Override
        public UserBinderVO$$Parcelable createFromParcel(Parcel parcel) {
            return new UserBinderVO$$Parcelable(parcel);
        }

        @Override
        public UserBinderVO$$Parcelable[] newArray(int size) {
            return new UserBinderVO$$Parcelable[size];
        }
    }
}
