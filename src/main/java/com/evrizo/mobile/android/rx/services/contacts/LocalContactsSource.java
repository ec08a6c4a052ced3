/*
 * Reads contacts from the device's contacts provider and exposes each lookup as an Observable that
 * does its work synchronously in subscribe. loadContacts searches by query and builds one
 * ContactDTO of type "LOCAL" per contact, with its first phone number. When sync is on, it skips
 * contacts that ContactsLookup reports as synced. loadPhoto resolves an id to a contact row, then
 * loads that contact's bitmap. loadVcard wraps a LocalContact in a VcardDTO without querying
 * anything itself. Failures are emitted as VolleyError instances, the same error type the network
 * calls use.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.contacts.ContactsLookup;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.contacts.LocalContact;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class LocalContactsSource {

    public Observable<Bitmap> loadPhoto(final Context context, final String id) {
        return Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) {
                // A missing contacts permission reports the same "no context" error as a null
                // context.
                if (context == null || !PermissionsHandler.getInstance().hasContactsPermission()) {
                    emitter.tryOnError(new VolleyError("no context"));
                    return;
                }
                // If the query returns a null cursor, subscribe emits a "not found" error.
                Cursor cursor = ContactsLookup.getInstance().queryContact(context, id, null);
                if (cursor == null) {
                    emitter.tryOnError(new VolleyError("not found"));
                    return;
                }
                if (cursor != null) {
                    try {

                        if (!cursor.moveToFirst()) {
                            cursor.close();

                            emitter.tryOnError(new VolleyError("not found"));
                            return;
                        }

                        // The id comes from the "id" column of the contact row. The cursor is
                        // closed before the photo is loaded, so the query is not held open during
                        // that load.
                        final String contactId = CursorUtils.getString(cursor, "id");
                        cursor.close();
                        Bitmap bitmap = ContactsLookup.getInstance().loadPhoto(context, contactId);
                        if (bitmap != null) {

                            emitter.onNext(bitmap);
                            emitter.onComplete();
                        } else {
                            emitter.tryOnError(new VolleyError("no photo"));
                        }

                    } catch (NumberFormatException nfe) {
                        emitter.tryOnError(new VolleyError(nfe.getMessage()));
                    } catch (NullPointerException nfe) {
                        emitter.tryOnError(new VolleyError(nfe.getMessage()));
                    } finally {
                        cursor.close();
                    }
                }
            }


        });
    }


    public Observable<VcardDTO> loadVcard(final Context context, final String id) {
        return Observable.create(new ObservableOnSubscribe<VcardDTO>() {
            @Override
            public void subscribe(ObservableEmitter<VcardDTO> emitter) {
                // The same id string is used both as the raw id and, parsed, as the contact URI.
                Uri uri = Uri.parse(id);
                LocalContact localContact = new LocalContact(context, id, uri);
                VcardDTO vcardDTO = new VcardDTO();
                vcardDTO.setContact(localContact);

                emitter.onNext(vcardDTO);
                emitter.onComplete();

            }
        });
    }


    public Observable<ContactsDTO> loadContacts(final Context context, final String query) {

        return Observable.create(new ObservableOnSubscribe<ContactsDTO>() {
            @Override
            public void subscribe(ObservableEmitter<ContactsDTO> emitter) {
                // Example: a query of "a", an empty query, or no contacts permission all emit an
                // empty ContactsDTO and complete, instead of emitting an error as loadPhoto does.
                if (TextUtils.isEmpty(query) || query.length() < 2 || !PermissionsHandler.getInstance().hasContactsPermission()) {
                    emitter.onNext(new ContactsDTO());
                    emitter.onComplete();
                    return;
                }
                // The content resolver must be set before searchContacts is called, because the
                // lookup runs its queries through it.
                ContactsLookup.getInstance().setContentResolver(context.getContentResolver());
                Cursor cursor = ContactsLookup.getInstance().searchContacts(query);
                List<ContactDTO> contacts = new ArrayList<>();
                if (cursor == null) {
                    emitter.onNext(new ContactsDTO());
                    emitter.onComplete();
                } else {


                    try {
                        // The outer loop walks matching contacts and the inner loop walks each
                        // contact's phone rows. A contact with no phone rows never produces an
                        // entry.
                        while (cursor.moveToNext()) {
                            Cursor phoneCursor = ContactsLookup.getInstance().queryPhones(CursorUtils.getString(cursor, "_id"));
                            if (phoneCursor != null) {
                                try {
                                    while (phoneCursor.moveToNext()) {
                                        // Once a contact's id is in the list, its later phone rows
                                        // are skipped. Example: a contact with three numbers
                                        // yields one entry holding the first number.
                                        if (containsId(contacts, CursorUtils.getString(cursor, "_id").trim())) {
                                            continue;
                                        }

                                        String contactPhoneId = CursorUtils.getString(cursor, "_id").trim();
                                        // Synced contacts are left out only while sync is enabled
                                        // or active.
                                        if (hasSyncPermission() && ContactsLookup.getInstance().isSyncedContact(contactPhoneId)) {
                                            continue;
                                        }
                                        ContactDTO contact = new ContactDTO();
                                        contact.setType("LOCAL");
                                        contact.setId(contactPhoneId);
                                        contact.setLookup(CursorUtils.getString(cursor, "lookup"));

                                        String displayName = CursorUtils.getString(cursor, "display_name").trim();
                                        // The structured-name query runs for every entry that is
                                        // built and is closed in both branches below, whether or
                                        // not it was used.
                                        Cursor nameCursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                                                ContactsContract.Data.CONTACT_ID + " = ?" + " AND " + ContactsContract.Data.MIMETYPE + " = ?",
                                                new String[]{CursorUtils.getString(cursor, "_id"), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE}, null);

                                        if (TextUtils.isEmpty(displayName)) {

                                            try {
                                                // Without a display name, use the given and family name instead

                                                if (nameCursor != null) {
                                                    // When several structured-name rows exist, each one
                                                    // overwrites the previous, so the last row's names
                                                    // are kept.
                                                    while (nameCursor.moveToNext()) {
                                                        String givenName = CursorUtils.getString(nameCursor, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
                                                        String familyName = CursorUtils.getString(nameCursor, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
                                                        contact.setFirstname(givenName);
                                                        contact.setLastname(familyName);

                                                    }
                                                }
                                            } finally {
                                                if (nameCursor != null)
                                                    nameCursor.close();
                                            }
                                        } else {
                                            contact.setFirstname(displayName);
                                            if (nameCursor != null)
                                                nameCursor.close();
                                        }

                                        // A null number leaves the phone unset, but the contact is
                                        // still added.
                                        if (CursorUtils.getString(phoneCursor, ContactsContract.CommonDataKinds.Phone.NUMBER) != null) {
                                            contact.setPreferredNumber(CursorUtils.normalizeNumber(CursorUtils.getString(phoneCursor, ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                        }
                                        contacts.add(contact);
                                    }
                                } finally {
                                    phoneCursor.close();
                                }
                            }
                        }
                    } finally {
                        cursor.close();
                    }

                    // Emitted only after all cursors are closed, as one ContactsDTO holding every
                    // collected entry.
                    ContactsDTO contactsDTO = new ContactsDTO();
                    contactsDTO.setContacts(contacts);

                    emitter.onNext(contactsDTO);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Linear scan, called for every phone row, so the duplicate check grows with the square of the
     * number of contacts collected.
     */
    private boolean containsId(final List<ContactDTO> list, String id) {
        for (ContactDTO contactDTO : list) {
            if (contactDTO.getId().equals(id)) return true;
        }
        return false;
    }

    private boolean hasSyncPermission() {
        // Either flag is enough to turn on the synced-contact filter in loadContacts.
        return ContactsSyncUtil.Companion.isSyncEnabled() || ContactsSyncUtil.Companion.isSyncActive();
    }


}
