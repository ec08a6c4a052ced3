/*
 * Holds one contact's profile and presence data and converts it into three other shapes: a
 * ContactEntity through toRecord, a ContentValues row through toContentValues, and a Parcel
 * through writeToParcel and the nested Creator. canChatWith and supportsSms decide what the
 * contact allows by matching exact strings in presence.capabilities, while displayName and
 * imageUri build display data from the name, company and image fields. The order of writes in
 * writeToParcel and the order of reads in createFromParcel must match field for field, including
 * the 1/0 marker written before presence. equals and hashCode cover the same fifteen fields, so
 * equal objects always hash alike.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.content.ContentValues
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.evrizo.mobile.android.rx.services.contacts.ContactIdHelper
import com.evrizo.mobile.android.rx.services.contacts.EvrizoCoreContactInfoManager
import entity.ContactEntity
import com.google.gson.annotations.SerializedName

/**
 * Main class representing a user's contact.<br></br>
 *
 *
 * id  Unique ID.<br></br>
 * vcard  VCard version number.<br></br>
 * image  Image version number.<br></br>
 * firstname  First name.<br></br>
 * lastname  Last name.<br></br>
 * company  Company information (if available).<br></br>
 * preferredNumber  Preferred number of the contact.<br></br>
 * type  Contact type.<br></br>
 * contactStatus Contact's relation status to the current user.<br></br>
 * incall Flag to show if this contact is 'contact in call' or not.
 *
 *
 */
class ContactDTO(
    /**
     * @return Id of the user.
     */
    @SerializedName("id") var id: String? = null,
    @SerializedName("collaboration") val collaboration: Boolean = false,
    /**
     * @return This contact's company metadata.
     */
    @SerializedName("company") val company: String? = null,
    /**
     * @return Relation between the current user and contact.
     */
    @SerializedName("contactStatus") val contactStatus: String? = null,

    /**
     * @return Contact's first name.
     */
    @SerializedName("firstname") var firstname: String? = null,
    /**
     * @return Version of the contact's profile picture.
     */
    @SerializedName("image") val image: Int = 0,
    /**
     * @return Whether this contact is participating in a call.
     */
    @SerializedName("incall") val incall: Boolean = false,
    @SerializedName("inlist") val inlist: Boolean = false,
    /**
     * @return Contact's last name.
     */
    @SerializedName("lastname") var lastname: String? = null,
    /**
     * @return Contact's preferred phone number.
     */
    @SerializedName("preferredNumber") var preferredNumber: String? = null,
    /**
     * @return Contact's presence data.
     */
    @SerializedName("presence") val presence: PresenceDTO? = null,
    /**
     * @return Contact type.
     */
    @SerializedName("type") var type: String? = null,

    /**
     * @return Contact's VCard's version.
     */
    @SerializedName("vcard") val vcard: Int = 0,
    /**
     * @return Lookup URI for the [ContactDTO].
     */
    var lookup: String? = null,
    /**
     * @return The contact's Matrix ID.
     */
    var matrixId: String? = null
) : Parcelable {

    /**
     * @param currentUsersDomain Domain of the current user.
     * @return Whether current user can chat with this contact or not.
     */
    fun canChatWith(currentUsersDomain: String?, featureLinkedOrg: Boolean): Boolean {
        // A contact in the current user's domain, as judged by ContactIdHelper.isSameDomain, is
        // checked against its capabilities. A contact in any other domain is allowed only when
        // featureLinkedOrg and collaboration are both true. A null presence or a null capabilities
        // list always gives false.
        return if (ContactIdHelper.isSameDomain(id, currentUsersDomain)) {
            // A contact without collaboration needs MESSAGE or CHAT. A collaboration contact also
            // passes with FULL_COLLABORATION or PARTIAL_COLLABORATION. For example, capabilities
            // ["PARTIAL_COLLABORATION"] give true only when collaboration is true.
            if (!collaboration) {
                //checking if contact can chat with user or not
                presence?.let { presence ->
                    presence.capabilities?.let { list ->
                        when {
                            list.contains("MESSAGE") -> true
                            list.contains("CHAT") -> true
                            else -> false
                        }
                    } ?: false
                } ?: false
            } else {
                presence?.let { presence ->
                    presence.capabilities?.let { list ->
                        when {
                            list.contains("FULL_COLLABORATION") -> true
                            list.contains("PARTIAL_COLLABORATION") -> true
                            list.contains("MESSAGE") -> true
                            list.contains("CHAT") -> true
                            else -> false
                        }
                    } ?: false
                } ?: false
            }
        } else (featureLinkedOrg && collaboration)
    }

    /**
     * @return Whether this contact support sending SMS or not.
     */
    fun supportsSms(): Boolean {
        // The result is false when presence or its capabilities are null, and true only when the
        // list holds the exact string "SMS".
        return presence?.let { presence ->
            presence.capabilities?.let { capability ->
                capability.contains("SMS")
            }
        } ?: false
    }

    /**
     * @return First and last name together separated with space character.
     * If both null, returns name of the company.
     */
    val displayName: String
        get() {
            var name = ""
            // A non-null firstname always gets a trailing space. For example, "Ann" with a null
            // lastname gives "Ann ", and a null firstname with "Lee" gives "Lee".
            name = if (firstname != null) "$firstname " else ""
            name += lastname ?: ""
            // The company fallback applies only when both names are null, not when they are empty.
            // Empty first and last names give " ", and both names null with an empty or null
            // company give "".
            if (firstname == null && lastname == null && !TextUtils.isEmpty(company)) {
                name = company!!
            }
            return name
        }

    /**
     * What the profile shows: the note of the contact's presence, and the email and title of the
     * vCard that CombinedContactInfo joins to this contact ("" and null until it does).
     */
    val note: String? get() = presence?.note
    @Transient var email: String = ""
    @Transient var title: String? = null

    /**
     * @return A URI where an image of this contact can be taken from.
     */
    val imageUri: String
        get() = if (image > 0) EvrizoCoreContactInfoManager.contactUris.buildImageUri(
            id,
            image.toString()
        ).toString() else ""

    /**
     * @return A [ContactEntity] instance holding the same data with this instance.
     */
    fun toRecord(): ContactEntity {
        // The !! makes this throw when id is null. modifiedAt is stamped at each call, so two
        // calls on the same object give different records. When presence is null, its Boolean
        // fields fall back to false and the rest are null. lookup is not copied.
        return ContactEntity(
            contactId = id!!,
            collaboration = collaboration,
            company = company,
            contactStatus = contactStatus,
            firstname = firstname,
            lastName = lastname,
            image = image,
            incall = incall,
            inlist = inlist,
            preferredNumber = preferredNumber,
            type = type,
            vcard = vcard,
            matrixId = matrixId,
            modifiedAt = System.currentTimeMillis(),
            presence = PresenceDTOWithActivityDTOFields(
                activityAccess = presence?.activityAccess,
                futurePresenceAccess = presence?.futurePresenceAccess,
                noteAccess = presence?.noteAccess,
                roleAccess = presence?.roleAccess,
                isAvailable = presence?.isAvailableForCall ?: false,
                capabilities = presence?.capabilities,
                isIdle = presence?.isIdle ?: false,
                role = presence?.role,
                note = presence?.note,
                activityAvailable = presence?.activity?.isAvailable ?: false,
                activityExpiration = presence?.activity?.expiration,
                activityId = presence?.activity?.id
            )
        )
    }

    /**
     * Utility method for converting a [ContactDTO] into a [ContentValues] instance.
     * @return This instance as a [ContentValues] object.
     */
    fun toContentValues(): ContentValues {
        // fname, lname, pnumber, type and company are only put when non-empty, so empty values
        // leave the key absent. contactStatus always gets a value, with "" as the fallback, and
        // contactSync is always "". inlist, incall and collaboration are stored as Booleans, while
        // avail and idle are stored as 1/0 ints.
        val values = ContentValues().apply {
            put("contactSync", "")
            put("id", id)
            if (!TextUtils.isEmpty(firstname)) put("fname", firstname)
            if (!TextUtils.isEmpty(lastname)) put("lname", lastname)
            if (!TextUtils.isEmpty(preferredNumber)) put("pnumber", preferredNumber)
            put("inlist", inlist)
            if (!TextUtils.isEmpty(contactStatus)) put("contactStatus", contactStatus)
            else put("contactStatus", "")
            put("incall", incall)
            put("imgver", image)
            put("vcaver", vcard)
            if (!TextUtils.isEmpty(type)) put("type", type)
            put("collaboration", collaboration)
            if (!TextUtils.isEmpty(company)) put("company", company)
            // When presence is null, none of the presence keys below are written, not even the ""
            // default for note.
            presence?.let { presence ->
                presence.activity?.let { activity ->
                    put("act_id", activity.id)
                    put("act_exp", activity.expiration)
                    put("avail", if (activity.isAvailable) 1 else 0)
                }
                // role is left out when it is null, whereas note always gets a value when presence
                // exists.
                if (presence.role != null)
                    put("role", presence.role)
                if (!TextUtils.isEmpty(presence.note)) {
                    put("note", presence.note)
                } else {
                    put("note", "")
                }
                put("idle", if (presence.isIdle) 1 else 0)
                presence.capabilities?.let { capabilities ->
                    if (!capabilities.isEmpty()) {
                        // The capabilities are joined into a bracketed, comma-separated list with
                        // each entry in double quotes. For example, ["MESSAGE","SMS"] becomes the
                        // text ["MESSAGE","SMS"]. An empty list writes no caps key at all.
                        val capsList = StringBuilder()
                        capsList.append("[")
                        val size = capabilities.size
                        for (i in 0 until size) {
                            capsList.append('"')
                            capsList.append(capabilities[i])
                            capsList.append('"')
                            // The comma is added only between entries, so the last entry has no
                            // trailing comma.
                            if (i < capabilities.size - 1) {
                                capsList.append(",")
                            }
                        }
                        capsList.append("]")
                        put("caps", capsList.toString())
                    }
                }
                put("futurePresenceAccess", presence.futurePresenceAccess)
                put("activityAccess", presence.activityAccess)
                put("roleAccess", presence.roleAccess)
                put("noteAccess", presence.noteAccess)
            }
        }

        return values
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these fields in exactly this order, so any field that is added or
     * moved must be changed in both places. Booleans are written as 1/0 ints.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeInt(if (collaboration) 1 else 0)
        dest.writeString(company)
        dest.writeString(contactStatus)
        dest.writeString(firstname)
        dest.writeInt(image)
        dest.writeInt(if (incall) 1 else 0)
        dest.writeInt(if (inlist) 1 else 0)
        dest.writeString(lastname)
        dest.writeString(preferredNumber)
        // The int marker tells the reader whether presence bytes follow: 1 means PresenceDTO data
        // comes next, and 0 means nothing does.
        presence?.let{presence ->
            dest.writeInt(1)
            presence.writeToParcel(dest, flags)
        } ?:kotlin.run {
            dest.writeInt(0)
        }
        dest.writeString(type)
        dest.writeInt(vcard)
        dest.writeString(lookup)
        dest.writeString(matrixId)
    }

    enum class ContactStatus{
        FAVORITE, CONTACT, VIP, BLOCKED
    }
    class Creator : Parcelable.Creator<ContactDTO> {
        override fun createFromParcel(parcel: Parcel): ContactDTO {
            // Each read must follow the write order in writeToParcel. Any non-zero int is read as
            // true. The presence marker is read before type, so PresenceDTO.CREATOR consumes its
            // own bytes from the same position.
            return ContactDTO(
                id = parcel.readString(),
                collaboration = parcel.readInt() != 0,
                company = parcel.readString(),
                contactStatus = parcel.readString(),
                firstname = parcel.readString(),
                image = parcel.readInt(),
                incall = parcel.readInt() != 0,
                inlist = parcel.readInt() != 0,
                lastname = parcel.readString(),
                preferredNumber = parcel.readString(),
                presence = if (parcel.readInt() == 0) null else PresenceDTO.CREATOR.createFromParcel(
                    parcel
                ),
                type = parcel.readString(),
                vcard = parcel.readInt(),
                lookup = parcel.readString(),
                matrixId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ContactDTO?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Every constructor field takes part, including lookup and matrixId, which toRecord drops.
     * presence is compared through its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContactDTO) return false
        if (id != other.id) return false
        if (collaboration != other.collaboration) return false
        if (company != other.company) return false
        if (contactStatus != other.contactStatus) return false
        if (firstname != other.firstname) return false
        if (image != other.image) return false
        if (incall != other.incall) return false
        if (inlist != other.inlist) return false
        if (lastname != other.lastname) return false
        if (preferredNumber != other.preferredNumber) return false
        if (presence != other.presence) return false
        if (type != other.type) return false
        if (vcard != other.vcard) return false
        if (lookup != other.lookup) return false
        if (matrixId != other.matrixId) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash, and a null field adds 0. The
        // fields and their order match equals.
        var result = id?.hashCode() ?: 0
        result = 31 * result + collaboration.hashCode()
        result = 31 * result + (company?.hashCode() ?: 0)
        result = 31 * result + (contactStatus?.hashCode() ?: 0)
        result = 31 * result + (firstname?.hashCode() ?: 0)
        result = 31 * result + image.hashCode()
        result = 31 * result + incall.hashCode()
        result = 31 * result + inlist.hashCode()
        result = 31 * result + (lastname?.hashCode() ?: 0)
        result = 31 * result + (preferredNumber?.hashCode() ?: 0)
        result = 31 * result + (presence?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + vcard.hashCode()
        result = 31 * result + (lookup?.hashCode() ?: 0)
        result = 31 * result + (matrixId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ContactDTO(id=$id, collaboration=$collaboration, company=$company, contactStatus=$contactStatus, firstname=$firstname, image=$image, incall=$incall, inlist=$inlist, lastname=$lastname, preferredNumber=$preferredNumber, presence=$presence, type=$type, vcard=$vcard, lookup=$lookup, matrixId=$matrixId)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ContactDTO> = Creator()
    }
}
