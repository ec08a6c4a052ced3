/*
 * What the app knows about one contact at once: the contact, its vCard and its photo. Screens fill
 * and replace the parts as they load, so the fields are public and mutable. The vCard and photo may
 * be null; the contact is null (unset) only until a screen fills it.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap

class CombinedContactInfo(contactDTO: ContactDTO?, vcardDTO: VcardDTO?, contactBitmap: Bitmap?) {
    lateinit var contactDTO: ContactDTO
    @JvmField var vcardDTO: VcardDTO? = vcardDTO
    @JvmField var bitmap: Bitmap? = contactBitmap

    init {
        if (contactDTO != null) this.contactDTO = contactDTO
    }
}
