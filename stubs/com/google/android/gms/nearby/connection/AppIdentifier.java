// Stands in for play-services-nearby's AppIdentifier (not served by the registries here); app.parcel's creator reads it.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class AppIdentifier implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AppIdentifier> CREATOR = new app.parcel.AppIdentifierCreator();

    private final String identifier;

    public AppIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, identifier, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
