/*
 * Carries a BinderTransactionVO across a Parcel by writing an int flag and, when the object
 * exists, its item id and object id strings. The Parcel constructor reads the same sequence back
 * into a fresh instance. getParcel hands out the wrapped value, which is null whenever a null was
 * written.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BinderTransactionVO$$Parcelable implements Parcelable, ParcelWrapper<BinderTransactionVO> {

    private BinderTransactionVO vo;

    public final static TransactionCreator CREATOR = new TransactionCreator();

    public BinderTransactionVO$$Parcelable(Parcel parcel) {
        BinderTransactionVO vo = null;
        if (parcel.readInt() != -1) {
            // Reached for a flag of 1, or any other value except -1.
            vo = readFromParcel( parcel);
        }
        this.vo = vo;
    }

    private BinderTransactionVO readFromParcel(Parcel parcel) {
        BinderTransactionVO vo = new BinderTransactionVO();
        // itemId is read first because writeFields writes it first. Whatever readString returns,
        // including null, goes straight to the setter.
        vo.setItemId(parcel.readString());
        vo.setObjectId(parcel.readString());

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
            // The 1 only needs to differ from -1 for the reader to treat the object as present.
            parcel.writeInt(1);
            writeFields(vo, parcel, flags);
        }
    }

    @Override
    public BinderTransactionVO getParcel() {
        return vo;
    }

    private void writeFields(BinderTransactionVO vo, Parcel parcel, int flags) {
        parcel.writeString(vo.getItemId());
        parcel.writeString(vo.getObjectId());
    }

    public BinderTransactionVO$$Parcelable(BinderTransactionVO vo) {
        this.vo = vo;
    }

    public static final class TransactionCreator implements Creator<BinderTransactionVO$$Parcelable> {
        @Override
        public BinderTransactionVO$$Parcelable createFromParcel(Parcel parcel) {
            return new BinderTransactionVO$$Parcelable(parcel);
        }

        @Override
        public BinderTransactionVO$$Parcelable[] newArray(int size) {
            // Slots start out null; the Creator contract uses this to size arrays of wrappers.
            return new BinderTransactionVO$$Parcelable[size];
        }
    }

}
