/*
 * Lets a RepeatEntity be written into an Android Parcel and rebuilt from it. writeToParcel writes
 * a presence flag and then has writeEntity write endDate, endType, the day count and days,
 * freqType and interval. The Parcel constructor reads the flag and has readEntity read the fields
 * back in that same order. Changing the order or number of writes on one side alone shifts every
 * later read and corrupts the rebuilt entity.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.ParcelWrapper;

public class RepeatEntity$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.RepeatEntity> {

    private com.belrazo.binder.ui.vo.RepeatEntity entity;

    public RepeatEntity$$Parcelable(Parcel parcel) {
        // A flag of -1 means the wrapped entity was null, and no fields follow.
        entity = parcel.readInt() == -1 ? null : readEntity(parcel);
    }

    private com.belrazo.binder.ui.vo.RepeatEntity readEntity(Parcel parcel) {
        com.belrazo.binder.ui.vo.RepeatEntity repeatEntity = new com.belrazo.binder.ui.vo.RepeatEntity();
        repeatEntity.setEndDate((Date)parcel.readSerializable());
        repeatEntity.setEndType(parcel.readInt());
        // A negative count stands for a null list and leaves selectDays null. getSelectDays on the
        // rebuilt entity then swaps in an empty list.
        int size = parcel.readInt();
        ArrayList<String> selectDays;
        if (size < 0) {
            selectDays = null;
        } else {
            selectDays = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                String day = parcel.readString();
                selectDays.add(day);
            }
        }
        repeatEntity.setSelectDays(selectDays);
        repeatEntity.setFreqType(parcel.readInt());
        // Interval is read last because writeEntity writes it last.
        repeatEntity.setInterval(parcel.readInt());
        return repeatEntity;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (entity == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeEntity(entity, parcel, flags);
        }
    }

    private void writeEntity(com.belrazo.binder.ui.vo.RepeatEntity repeatEntity, Parcel parcel, int flags) {
        // writeSerializable accepts a null endDate, and readSerializable returns null for it, so
        // an unset end date survives the round trip.
        parcel.writeSerializable(repeatEntity.getEndDate());
        parcel.writeInt(repeatEntity.getEndType());
        if (repeatEntity.getSelectDays() == null) {
            parcel.writeInt(-1);
        } else {
            // The size goes ahead of the strings so readEntity knows how many to read. For
            // example, a list holding "a" and "b" is written as 2, "a", "b".
            parcel.writeInt(repeatEntity.getSelectDays().size());
            for (String day : repeatEntity.getSelectDays()) {
                parcel.writeString(day);
            }
        }
        parcel.writeInt(repeatEntity.getFreqType());
        // getInterval turns values of zero or less into 1, so an entity holding interval 0 is
        // rebuilt with interval 1.
        parcel.writeInt(repeatEntity.getInterval());
    }

    @Override
    public com.belrazo.binder.ui.vo.RepeatEntity getParcel() {
        // Returns the wrapped entity, or null if the flag read was -1 or null was passed in.
        return entity;
    }

    public RepeatEntity$$Parcelable(com.belrazo.binder.ui.vo.RepeatEntity entity) {
        this.entity = entity;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the wrapper. createFromParcel
     * runs the Parcel constructor, which must consume exactly what writeToParcel produced.
     */
    public static final Creator CREATOR = new Creator();
    public static final class Creator implements Parcelable.Creator<RepeatEntity$$Parcelable>{
        @Override
        public RepeatEntity$$Parcelable createFromParcel(Parcel parcel) {
            return new RepeatEntity$$Parcelable(parcel);
        }

        @Override
        public RepeatEntity$$Parcelable[] newArray(int size) {
            return new RepeatEntity$$Parcelable[size];
        }
    }
}
