/*
 * Lets a UserTeamVO travel through an Android Parcel as its itemId and objectId strings, preceded
 * by a flag that is -1 for null and 1 otherwise. writeToParcel and writeVo produce that layout.
 * The Parcel constructor and readVo consume it field for field, so both pairs must change
 * together.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserTeamVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.UserTeamVO> {

    private com.belrazo.binder.ui.vo.UserTeamVO vo;

    public UserTeamVO$$Parcelable(Parcel parcel) {
        // Any flag other than -1 makes readVo read two strings.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.UserTeamVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.UserTeamVO teamVO = new com.belrazo.binder.ui.vo.UserTeamVO();
        // itemId is read before objectId because writeVo writes them in that order.
        teamVO.setItemId(parcel.readString());
        teamVO.setObjectId(parcel.readString());
        return teamVO;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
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

    private void writeVo(com.belrazo.binder.ui.vo.UserTeamVO teamVO, Parcel parcel, int flags) {
        parcel.writeString(teamVO.getItemId());
        parcel.writeString(teamVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.UserTeamVO getParcel() {
        return vo;
    }

    public UserTeamVO$$Parcelable(com.belrazo.binder.ui.vo.UserTeamVO vo) {
        this.vo = vo;
    }

    /**
     * Android reads this static CREATOR field by name to recreate the wrapper from a Parcel.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<UserTeamVO$$Parcelable>{
        @Override
        public UserTeamVO$$Parcelable createFromParcel(Parcel parcel) {
            return new UserTeamVO$$Parcelable(parcel);
        }

        @Override
        public UserTeamVO$$Parcelable[] newArray(int size) {
            return new UserTeamVO$$Parcelable[size];
        }
    }
}
