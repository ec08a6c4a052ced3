/*
 * A contact together with its vCard, as ContactApi.getContactWithVCard emits them.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

public class ContactWithVCard {

    public final ContactDTO contactDTO;
    public final VcardDTO vcardDTO;

    public ContactWithVCard(ContactDTO contactDTO, VcardDTO vcardDTO) {
        this.contactDTO = contactDTO;
        this.vcardDTO = vcardDTO;
    }
}
