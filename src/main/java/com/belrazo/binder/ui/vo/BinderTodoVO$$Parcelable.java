/*
 * Wraps a BinderTodoVO so it can travel through an Android Parcel, writing a presence flag
 * followed by its item id and object id as strings, and rebuilding an equivalent object from those
 * values. The Parcel-reading constructor and writeToParcel must agree on one layout: the int flag,
 * then itemId, then objectId.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class BinderTodoVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.BinderTodoVO> {

    private com.belrazo.binder.ui.vo.BinderTodoVO vo;

    public final static TodoCreator CREATOR = new TodoCreator();

    public BinderTodoVO$$Parcelable(Parcel parcel) {
        com.belrazo.binder.ui.vo.BinderTodoVO vo = null;
        // Any flag other than -1 counts as present. When the flag is -1, nothing is read past it.
        if (parcel.readInt() != -1) {
            vo = readFromParcel(parcel);
        }
        this.vo = vo;
    }

    private com.belrazo.binder.ui.vo.BinderTodoVO readFromParcel(Parcel parcel) {
        com.belrazo.binder.ui.vo.BinderTodoVO vo = new com.belrazo.binder.ui.vo.BinderTodoVO();
        // Reads must follow the order used in writeFields, itemId before objectId; swapping either
        // side silently exchanges the two ids.
        vo.setItemId( parcel.readString() );
        vo.setObjectId( parcel.readString() );

        return vo;
    }

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written values.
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
    public com.belrazo.binder.ui.vo.BinderTodoVO getParcel() {
        return vo;
    }

    private void writeFields(com.belrazo.binder.ui.vo.BinderTodoVO vo, Parcel parcel, int flags) {
        parcel.writeString( vo.getItemId() );
        parcel.writeString( vo.getObjectId() );
    }

    public BinderTodoVO$$Parcelable(com.belrazo.binder.ui.vo.BinderTodoVO vo) {
        this.vo = vo;
    }

    public static final class TodoCreator implements Parcelable.Creator<BinderTodoVO$$Parcelable> {
        @Override
        public BinderTodoVO$$Parcelable createFromParcel(Parcel parcel) {
            // Android calls this through the public static CREATOR field when unparceling a
            // wrapper.
            return new BinderTodoVO$$Parcelable(parcel);
        }

        @Override
        public BinderTodoVO$$Parcelable[] newArray(int size) {
            return new BinderTodoVO$$Parcelable[size];
        }
    }

}
