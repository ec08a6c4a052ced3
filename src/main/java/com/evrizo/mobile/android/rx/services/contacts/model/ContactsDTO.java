/*
 * A list of contacts as the contacts server answers a search or the contact list: {"contacts":[...]}.
 */
package com.evrizo.mobile.android.rx.services.contacts.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContactsDTO {

    @SerializedName("contacts")
    private List<ContactDTO> contacts = new ArrayList<>();

    /**
     * Never null: a missing list reads as empty.
     */
    public List<ContactDTO> getContacts() {
        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        return contacts;
    }

    public void setContacts(List<ContactDTO> contacts) {
        this.contacts = contacts;
    }
}
