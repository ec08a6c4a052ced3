/*
 * What the app knows about one contact at once: the contact, its vCard and its photo. Screens fill
 * and replace the parts as they load, so the fields are public and mutable. The photo may be null;
 * the contact and the vCard are null (unset) only until a screen fills them. The role is the one
 * that the contact's presence names, as the configuration lists it.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.PersonalPresenceManager
import com.evrizo.mobile.android.Role
import com.evrizo.mobile.android.UserConfigManager

class CombinedContactInfo(contactDTO: ContactDTO?, vcardDTO: VcardDTO?, contactBitmap: Bitmap?) {
    lateinit var contactDTO: ContactDTO
    lateinit var vcardDTO: VcardDTO
    @JvmField var bitmap: Bitmap? = contactBitmap

    /**
     * The signed-in user's role is the one the app last set or heard, as the contact may be a cached
     * copy; an unnamed role when none is named, or one that the configuration doesn't list.
     */
    val role: Role
        get() = runCatching {
            val own = contactDTO.id == MobileConfig.getInstance().userId
            UserConfigManager.getInstance().getRole(if (own) PersonalPresenceManager.getInstance().roleId else contactDTO.presence?.role)
        }.getOrElse { Role(null, "") }

    init {
        if (contactDTO != null) this.contactDTO = contactDTO.apply {
            email = vcardDTO?.description?.email?.value ?: ""
            title = vcardDTO?.description?.organization?.title
        }
        if (vcardDTO != null) this.vcardDTO = vcardDTO
    }
}
