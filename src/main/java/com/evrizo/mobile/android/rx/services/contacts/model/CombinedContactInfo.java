/*
 * What the app knows about one contact at once: the contact, its vCard and its photo. Screens fill
 * and replace the parts as they load, so the fields are public and mutable; any of them may be null.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import android.graphics.Bitmap;

public class CombinedContactInfo {

    public ContactDTO contactDTO;
    public VcardDTO vcardDTO;
    public Bitmap bitmap;

    public CombinedContactInfo(ContactDTO contactDTO, VcardDTO vcardDTO, Bitmap bitmap) {
        this.contactDTO = contactDTO;
        this.vcardDTO = vcardDTO;
        this.bitmap = bitmap;
    }
}
