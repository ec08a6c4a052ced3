// Stands in for play-services-nearby's AppMetadata (not served by the registries here); app.parcel's creator reads it.
package com.google.android.gms.nearby.connection;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.List;

public final class AppMetadata implements Parcelable {
    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<AppMetadata> CREATOR = new app.parcel.AppMetadataCreator();

    private final List<AppIdentifier> appIdentifiers;

    public AppMetadata(List<AppIdentifier> appIdentifiers) {
        this.appIdentifiers = appIdentifiers;
    }

    public List<AppIdentifier> getAppIdentifiers() {
        return appIdentifiers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeTypedList(dest, 1, appIdentifiers, false);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
