/*
 * A contact's presence as the contacts server sends it inside a contact: the current activity,
 * note and role, who may see each of them (the *Access values such as "NONE"), the capabilities
 * (MESSAGE, CHAT, SMS, ...), and whether the contact is idle or reachable for calls.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class PresenceDTO(
    @SerializedName("activity") val activity: ActivityDTO? = null,
    @SerializedName("note") val note: String? = null,
    @SerializedName("role") val role: String? = null,
    @SerializedName("presenceMessage") val presenceMessage: String? = null,
    @SerializedName("capabilities") val capabilities: List<String>? = null,
    @SerializedName("idle") val isIdle: Boolean = false,
    @SerializedName("availableForCall") val isAvailableForCall: Boolean = false,
    @SerializedName("activityAccess") val activityAccess: String? = null,
    @SerializedName("futurePresenceAccess") val futurePresenceAccess: String? = null,
    @SerializedName("noteAccess") val noteAccess: String? = null,
    @SerializedName("roleAccess") val roleAccess: String? = null,
    @SerializedName("presenceAccess") val presenceAccess: String? = null
) : Parcelable {

    /**
     * The line a contact row shows: the presence message, else the note, else the activity id.
     */
    val statusText: String
        get() = when {
            !TextUtils.isEmpty(presenceMessage) -> presenceMessage!!
            !TextUtils.isEmpty(note) -> note!!
            else -> activity?.id ?: ""
        }

    /** The role's id, as the presence menu reads it. */
    val roleId: String?
        get() = role

    /** The presence message, as the presence menu reads it. */
    val message: String?
        get() = presenceMessage

    /** The current activity's id (such as "NONE"), which the presence icon reads. */
    val status: String?
        get() = activity?.id

    /** Whether the current activity is an available one: the icon is green, else red. */
    val isOnline: Boolean
        get() = activity?.isAvailable == true

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(activity, flags)
        dest.writeString(note)
        dest.writeString(role)
        dest.writeString(presenceMessage)
        dest.writeStringList(capabilities)
        dest.writeInt(if (isIdle) 1 else 0)
        dest.writeInt(if (isAvailableForCall) 1 else 0)
        dest.writeString(activityAccess)
        dest.writeString(futurePresenceAccess)
        dest.writeString(noteAccess)
        dest.writeString(roleAccess)
        dest.writeString(presenceAccess)
    }

    companion object CREATOR : Parcelable.Creator<PresenceDTO> {
        override fun createFromParcel(parcel: Parcel) = PresenceDTO(
            parcel.readParcelable(ActivityDTO::class.java.classLoader),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.createStringArrayList(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<PresenceDTO>(size)
    }
}
