/*
 * Carries one directory source, its id plus nested provider and permissions objects. Gson fills it
 * from the JSON keys in the annotations, and Android passes it between components as a Parcelable.
 */
package com.evrizo.mobile.android.rx.services.directory.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Permissions

data class Sources(
        @SerializedName("id")
        var id: String? = null,
        @SerializedName("provider")
        var provider: Provider? = Provider(),
        @SerializedName("permissions")
        var permissions: Permissions? = Permissions()
): Parcelable {
    /**
     * Reads in the same order writeToParcel writes: id, then provider, then permissions. A null
     * written for a nested object reads back as null, not as the default instance.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(Provider::class.java.classLoader),
            parcel.readParcelable(Permissions::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(provider, flags)
        parcel.writeParcelable(permissions, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Sources> {
        override fun createFromParcel(parcel: Parcel): Sources {
            return Sources(parcel)
        }

        override fun newArray(size: Int): Array<Sources?> {
            return arrayOfNulls(size)
        }
    }
}
