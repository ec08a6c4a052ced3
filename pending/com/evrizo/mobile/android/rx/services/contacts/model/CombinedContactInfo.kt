/*
 * What the app knows about one contact at once: the contact, its vCard and its photo. Screens fill
 * and replace the parts as they load, so the fields are mutable and visible to Java as fields.
 */
package com.evrizo.mobile.android.rx.services.contacts.model

import android.graphics.Bitmap

class CombinedContactInfo(
    @JvmField var contactDTO: ContactDTO? = null,
    @JvmField var vcardDTO: VcardDTO? = null,
    @JvmField var bitmap: Bitmap? = null
)
