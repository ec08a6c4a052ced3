/*
 * Describes an address book sync setup: an optional org id and username, a sync level, and an
 * optional nested AddressBookConfig. It can be written to a Parcel and rebuilt through CREATOR, or
 * turned into JSON with Gson.
 */
package com.evrizo.mobile.android.rx.services.carddav.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class AddressBookSettings(
    @SerializedName("orgId")
    val orgId: Long?,
    @SerializedName("username")
    val username: String?,
    @SerializedName("syncConfigType")
    val syncConfigType: SyncConfigType,
    @SerializedName("addressBookConfig")
    val addressBookConfig: AddressBookConfig?,
): Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them. orgId goes through
     * readValue, so a null Long survives the round trip, and the nested config is read with its
     * own class loader.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as Long?,
        parcel.readString(),
        SyncConfigType.valueOf(parcel.readString()!!),
        parcel.readParcelable(AddressBookConfig::class.java.classLoader)
    )

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(orgId)
        parcel.writeString(username)
        parcel.writeString(syncConfigType.name)
        // writeParcelable records a null marker when addressBookConfig is null, so readParcelable
        // in the Parcel constructor returns null for it.
        parcel.writeParcelable(addressBookConfig, flags)
    }

    // A plain Gson serializes every field; otherwise the configured builder is used.
    fun toJson(includeExposed: Boolean): String? {
        val gson = if (includeExposed) Gson() else GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()!!
        return gson.toJson(this)
    }

    enum class SyncConfigType {
        OFF, FAVOURITES, ALL
    }

    companion object CREATOR : Parcelable.Creator<AddressBookSettings> {
        override fun createFromParcel(parcel: Parcel) = AddressBookSettings(parcel)

        override fun newArray(size: Int) = arrayOfNulls<AddressBookSettings>(size)
    }

}
