/*
 * Reads the device's address book (ContactsContract) for the contact picker, the callback screen
 * and local contact photos. Lookups by id or number answer with a small cursor whose columns are
 * id, lookup, fname and display_name; searches and phone queries answer with the provider's own
 * cursors. A contact counts as synced when one of its raw contacts belongs to this app's account.
 */
package com.evrizo.mobile.android.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.InputStream;

public class ContactsLookup {

    /** The account type under which the app syncs its contacts into the address book. */
    static final String ACCOUNT_TYPE = "com.evrizo.mobile.android.aineo";

    private static final String[] ROW = {"id", "lookup", "fname", "display_name"};
    private static final String[] CONTACT_COLUMNS = {ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME};

    private static ContactsLookup instance;
    private ContentResolver resolver;

    public static synchronized ContactsLookup getInstance() {
        if (instance == null) {
            instance = new ContactsLookup();
        }
        return instance;
    }

    public void setContentResolver(ContentResolver resolver) {
        this.resolver = resolver;
    }

    /** Contacts with a phone number whose name contains the query. */
    public Cursor searchContacts(String query) {
        return resolver.query(ContactsContract.Contacts.CONTENT_URI, CONTACT_COLUMNS,
                ContactsContract.Contacts.DISPLAY_NAME + " LIKE ? AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1",
                new String[] {"%" + query + "%"}, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
    }

    /** The phone rows of one contact. */
    public Cursor queryPhones(String contactId) {
        return resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
    }

    /** Whether the contact has a raw contact in this app's account. */
    public boolean isSyncedContact(String contactId) {
        try (Cursor c = resolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] {ContactsContract.RawContacts._ID},
                ContactsContract.RawContacts.CONTACT_ID + " = ? AND " + ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?",
                new String[] {contactId, ACCOUNT_TYPE}, null)) {
            return c != null && c.getCount() > 0;
        }
    }

    /** The contact with this id or lookup key. */
    public Cursor queryContact(Context context, String idOrLookup, String[] projection) {
        String selection = ContactsContract.Contacts._ID + " = ? OR " + ContactsContract.Contacts.LOOKUP_KEY + " = ?";
        return toRow(context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, CONTACT_COLUMNS, selection,
                new String[] {idOrLookup, idOrLookup}, null));
    }

    public Cursor findById(Context context, String contactId) {
        return queryContact(context, contactId, null);
    }

    /** The contact that has this phone number (the id, when given, is not needed to match). */
    public Cursor findByNumber(Context context, String number, String contactId) {
        if (number == null) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        return toRow(context.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.LOOKUP_KEY, ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null));
    }

    /** The contact's photo, or null. */
    public Bitmap loadPhoto(Context context, String contactId) {
        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, contactId);
        try (InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), uri, true)) {
            return in != null ? BitmapFactory.decodeStream(in) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Copies the first row of an (_id, lookup, display name) cursor into the id/lookup/fname/display_name shape. */
    private static Cursor toRow(Cursor c) {
        if (c == null) {
            return null;
        }
        try {
            MatrixCursor row = new MatrixCursor(ROW);
            if (c.moveToFirst()) {
                row.addRow(new Object[] {c.getString(0), c.getString(1), c.getString(2), c.getString(2)});
            }
            return row;
        } finally {
            c.close();
        }
    }
}
