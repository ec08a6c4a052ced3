/*
 * A contact from the device's address book, read once through the Contacts provider: its lookup
 * key, display name, photo and phone numbers. The uri is the contact's content URI (or a shared
 * vCard's file URI, which the provider does not know: then only the lookup key is kept).
 */
package com.evrizo.mobile.android.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

public class LocalContact {

    public final String lookup;
    public Uri photoUri;
    private String displayName;
    private final List<String[]> phones = new ArrayList<>();

    public LocalContact(Context context, String lookup, Uri uri) {
        this.lookup = lookup;
        ContentResolver resolver = context.getContentResolver();
        String contactId = null;
        try (Cursor c = resolver.query(uri, new String[] {ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                contactId = c.getString(0);
                displayName = c.getString(1);
                String photo = c.getString(2);
                photoUri = photo != null ? Uri.parse(photo) : null;
            }
        } catch (RuntimeException e) {
            // Not a contact the provider knows (for example a shared vCard file).
        }
        if (contactId == null) {
            return;
        }
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[] {ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] {contactId}, null)) {
            while (c != null && c.moveToNext()) {
                phones.add(new String[] {String.valueOf(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                        context.getResources(), c.getInt(0), "")), c.getString(1)});
            }
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Each entry is {type label, number}.
     */
    public List<String[]> getPhones() {
        return phones;
    }
}
