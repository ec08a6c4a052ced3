/*
 * Moves a UserCategoryVO through an Android Parcel by writing its itemId and objectId strings.
 * writeToParcel emits -1 for a null object or 1 followed by the strings from writeVo. The Parcel
 * constructor checks that flag and, unless it is -1, has readVo build a fresh UserCategoryVO from
 * the same two strings in the same order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserCategoryVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.UserCategoryVO> {

    private com.belrazo.binder.ui.vo.UserCategoryVO vo;

    public UserCategoryVO$$Parcelable(Parcel parcel) {
        // A -1 flag yields a null vo without reading further, which keeps the parcel position
        // right for whatever was written after this wrapper.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.UserCategoryVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.UserCategoryVO categoryVO = new com.belrazo.binder.ui.vo.UserCategoryVO();
        // Reads back in write order: itemId, then objectId.
        categoryVO.setItemId(parcel.readString());
        categoryVO.setObjectId(parcel.readString());
        return categoryVO;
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
            // The value 1 is only a marker; any value other than -1 is read as present.
            writeVo(vo, parcel, flags);
        }
    }

    private void writeVo(com.belrazo.binder.ui.vo.UserCategoryVO categoryVO, Parcel parcel, int flags) {
        parcel.writeString(categoryVO.getItemId());
        parcel.writeString(categoryVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.UserCategoryVO getParcel() {
        // Returns null when the flag was -1 or when the wrapper was built around null.
        return vo;
    }

    public UserCategoryVO$$Parcelable(com.belrazo.binder.ui.vo.UserCategoryVO vo) {
        this.vo = vo;
    }

    /**
     * This static CREATOR field is required by Android for every Parcelable and is looked up by
     * name.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<UserCategoryVO$$Parcelable>{
        @Override
        public UserCategoryVO$$Parcelable createFromParcel(Parcel parcel) {
            return new UserCategoryVO$$Parcelable(parcel);
        }

        @Override
        public UserCategoryVO$$Parcelable[] newArray(int size) {
            return new UserCategoryVO$$Parcelable[size];
        }
    }
}
