/*
 * Holds one directory contact and passes it between Android components as a Parcelable. The
 * contact has names, company, role, mood, chat permission, presence, e-mail, phone and IM entries,
 * ids and nested contacts. writeToParcel writes fifteen values in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order, so a change to one
 * list must be made to the other, or every later field shifts.
 */
package com.evrizo.mobile.android.rx.services.directory.contacts.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so a no-argument instance is empty: null strings, empty lists, and
 * new Permissions and Presence objects.
 */
data class DirectoryContact(
    @SerializedName("contactId")
    val contactId: String? = null,
    @SerializedName("firstName")
    val firstName: String? = null,
    @SerializedName("lastName")
    val lastName: String? = null,
    @SerializedName("company")
    val company: String? = null,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("role")
    val role: String? = null,
    @SerializedName("mood")
    val mood: String? = null,
    @SerializedName("permissions")
    val permissions: Permissions? = Permissions(),
    @SerializedName("email")
    val email: ArrayList<Email> = ArrayList(),
    @SerializedName("phoneNumbers")
    val phoneNumbers: ArrayList<PhoneNumbers> = ArrayList(),
    @SerializedName("presence")
    val presence: Presence? = Presence(),
    @SerializedName("impp")
    val impp: ArrayList<Impp> = ArrayList(),
    @SerializedName("uid")
    val uid: String? = null,
    @SerializedName("sourceId")
    val sourceId: String? = null,
    @SerializedName("uepId")
    val uepId: String? = null,
    @SerializedName("photo")
    val photo: String? = null,
    @SerializedName("contacts")
    val contacts: List<DirectoryContact> = emptyList()
) : Parcelable {

    // photo and contacts are not parcelled and fall back to their defaults
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        contactId = parcel.readString(),
        firstName = parcel.readString(),
        lastName = parcel.readString(),
        company = parcel.readString(),
        displayName = parcel.readString(),
        role = parcel.readString(),
        mood = parcel.readString(),
        permissions = parcel.readParcelable(Permissions::class.java.classLoader),
        // API 33 offers a type-checked readArrayList
        email = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The unchecked cast relies on writeToParcel filling this slot with writeList(email);
            // since email is never null, the list always comes back as an ArrayList, possibly
            // empty.
            parcel.readArrayList(Email::class.java.classLoader, Email::class.java) as ArrayList<Email>
        } else {
            parcel.readArrayList(Email::class.java.classLoader) as ArrayList<Email>
        },
        phoneNumbers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readArrayList(
                PhoneNumbers::class.java.classLoader,
                PhoneNumbers::class.java
            ) as ArrayList<PhoneNumbers>
        } else {
            parcel.readArrayList(PhoneNumbers::class.java.classLoader) as ArrayList<PhoneNumbers>
        },
        presence = parcel.readParcelable(Presence::class.java.classLoader),
        impp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            parcel.readArrayList(Impp::class.java.classLoader, Impp::class.java) as ArrayList<Impp>
        } else {
            parcel.readArrayList(Impp::class.java.classLoader) as ArrayList<Impp>
        },
        uid = parcel.readString(),
        sourceId = parcel.readString(),
        uepId = parcel.readString()
    )

    /**
     * The order here is the wire format: seven strings, permissions, email, phoneNumbers,
     * presence, impp, then the three ids.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int): Unit = parcel.run {
        writeString(contactId)
        writeString(firstName)
        writeString(lastName)
        writeString(company)
        writeString(displayName)
        writeString(role)
        writeString(mood)
        // A null permissions is written as null and read back as null by readParcelable, so it
        // does not turn into a default Permissions.
        writeParcelable(permissions, flags)
        writeList(email)
        writeList(phoneNumbers)
        writeParcelable(presence, flags)
        writeList(impp)
        writeString(uid)
        writeString(sourceId)
        writeString(uepId)
    }

    /**
     * Zero means the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Android finds this companion by the name CREATOR to rebuild instances; newArray only
     * allocates null slots.
     */
    companion object CREATOR : Parcelable.Creator<DirectoryContact> {
        override fun createFromParcel(parcel: Parcel): DirectoryContact = DirectoryContact(parcel)

        override fun newArray(size: Int): Array<DirectoryContact?> = arrayOfNulls(size)
    }
}
