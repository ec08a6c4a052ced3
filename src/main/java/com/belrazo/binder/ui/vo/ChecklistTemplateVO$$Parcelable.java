/*
 * Turns a ChecklistTemplateVO into Parcel data and back, keeping only its item id and object id. A
 * leading int tells the reader whether a template follows. Android reaches the reading constructor
 * through the public CREATOR field, while senders wrap a template with the single-argument
 * constructor and call writeToParcel. Both directions must keep the itemId-then-objectId order.
 */
package com.belrazo.binder.ui.vo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class ChecklistTemplateVO$$Parcelable implements Parcelable, ParcelWrapper<com.belrazo.binder.ui.vo.ChecklistTemplateVO> {

    private com.belrazo.binder.ui.vo.ChecklistTemplateVO vo;

    public final static ChecklistTemplateCreator CREATOR = new ChecklistTemplateCreator();

    public ChecklistTemplateVO$$Parcelable(Parcel parcel) {
        com.belrazo.binder.ui.vo.ChecklistTemplateVO vo = null;
        // Reading -1 leaves vo null and consumes nothing further.
        if (parcel.readInt() != -1) {
            vo = readFromParcel(parcel);
        }
        this.vo = vo;
    }

    private com.belrazo.binder.ui.vo.ChecklistTemplateVO readFromParcel(Parcel parcel) {
        // A new instance is built on every read, so the restored template is never the same object
        // as the sender's.
        com.belrazo.binder.ui.vo.ChecklistTemplateVO vo = new com.belrazo.binder.ui.vo.ChecklistTemplateVO();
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
            // On reading this flag, the reader skips the two string reads.
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            writeFields(vo, parcel, flags);
        }
    }

    @Override
    public ChecklistTemplateVO getParcel() {
        return vo;
    }

    private void writeFields(ChecklistTemplateVO vo, Parcel parcel, int flags) {
        parcel.writeString(vo.getItemId());
        // objectId follows itemId, and readFromParcel depends on this order.
        parcel.writeString(vo.getObjectId());
    }

    public ChecklistTemplateVO$$Parcelable(com.belrazo.binder.ui.vo.ChecklistTemplateVO vo) {
        this.vo = vo;
    }

    public static final class ChecklistTemplateCreator implements Creator<ChecklistTemplateVO$$Parcelable> {
        @Override
        public ChecklistTemplateVO$$Parcelable createFromParcel(Parcel parcel) {
            return new ChecklistTemplateVO$$Parcelable(parcel);
        }

        @Override
        public ChecklistTemplateVO$$Parcelable[] newArray(int size) {
            // Entries stay null until filled.
            return new ChecklistTemplateVO$$Parcelable[size];
        }
    }

}
