/*
 * Lets a TeamMemberVO be written into an Android Parcel and rebuilt from it, carrying only its
 * itemId and objectId strings. writeToParcel writes a flag first, -1 for null and 1 otherwise, and
 * then writeVo adds the two strings. The Parcel constructor reads the flag and has readVo read the
 * strings back in the same order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class TeamMemberVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.TeamMemberVO> {

    private com.belrazo.binder.ui.vo.TeamMemberVO vo;

    public TeamMemberVO$$Parcelable(Parcel parcel) {
        // On -1 the vo stays null and nothing more is read from the parcel.
        vo = parcel.readInt() == -1 ? null : readVo(parcel);
    }

    private com.belrazo.binder.ui.vo.TeamMemberVO readVo(Parcel parcel) {
        com.belrazo.binder.ui.vo.TeamMemberVO teamMemberVO = new com.belrazo.binder.ui.vo.TeamMemberVO();
        // itemId must be read before objectId because writeVo writes them in that order. Swapping
        // one side alone swaps the two ids.
        teamMemberVO.setItemId(parcel.readString());
        teamMemberVO.setObjectId(parcel.readString());
        return teamMemberVO;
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

    private void writeVo(com.belrazo.binder.ui.vo.TeamMemberVO teamMemberVO, Parcel parcel, int flags) {
        parcel.writeString(teamMemberVO.getItemId());
        parcel.writeString(teamMemberVO.getObjectId());
    }

    @Override
    public com.belrazo.binder.ui.vo.TeamMemberVO getParcel() {
        // Null when the flag was -1 or when null was wrapped.
        return vo;
    }

    public TeamMemberVO$$Parcelable(com.belrazo.binder.ui.vo.TeamMemberVO vo) {
        this.vo = vo;
    }

    /**
     * Android finds this static CREATOR field by name to turn a Parcel back into a wrapper.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<TeamMemberVO$$Parcelable>{
        @Override
        public TeamMemberVO$$Parcelable createFromParcel(Parcel parcel) {
            return new TeamMemberVO$$Parcelable(parcel);
        }

        @Override
        public TeamMemberVO$$Parcelable[] newArray(int size) {
            return new TeamMemberVO$$Parcelable[size];
        }
    }
}
