/*
 * The recording actions that the CTI server allows on a live call (a call's "actions" list).
 * Action is Parcelable so that the list travels in the row adapter's change payloads.
 */
package com.evrizo.mobile.android.rx.services.cti.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CallActionDTO {

    public enum Action implements Parcelable {
        START_REC,
        STOP_REC,
        PAUSE_REC,
        RESUME_REC,
        SAVE_REC,
        DISCARD_REC;

        /**
         * The action as the recording API names it in its path.
         */
        public String getApiValue() {
            return name();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        public static final Creator<Action> CREATOR = new Creator<Action>() {
            @Override
            public Action createFromParcel(Parcel in) {
                return Action.valueOf(in.readString());
            }

            @Override
            public Action[] newArray(int size) {
                return new Action[size];
            }
        };
    }
}
