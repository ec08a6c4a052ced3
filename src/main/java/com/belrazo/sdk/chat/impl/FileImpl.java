/*
 * Wraps a core BinderFile as the public File and makes it Parcelable by writing only the file's
 * object id and id. createFromParcel reads those two strings back into a fresh BinderFile, so a
 * copy rebuilt from a parcel has only those two values set on it.
 */
package com.belrazo.sdk.chat.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.sdk.chat.model.File;

public class FileImpl implements File {
    public static final Parcelable.Creator<FileImpl> CREATOR = new Parcelable.Creator<FileImpl>() {
        @Override
        public FileImpl createFromParcel(Parcel in) {
            // Reads must follow the order of writeToParcel, object id first and then id, or the
            // two values swap.
            BinderFile file = new BinderFile();
            file.setObjectId(in.readString());
            file.setId(in.readString());
            return new FileImpl(file);
        }

        @Override
        public FileImpl[] newArray(int size) {
            return new FileImpl[size];
        }
    };

    private final BinderFile binderFile;

    public FileImpl(BinderFile binderFile) {
        this.binderFile = binderFile;
    }

    public BinderFile getBinderFile() {
        return binderFile;
    }

    @Override
    public String getName() {
        return binderFile.getName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(binderFile.getObjectId());
        dest.writeString(binderFile.getId());
    }
}
