/*
 * Keeps the contacts table of ContactsProvider in step with the user's contact list on the contacts
 * server (ContactsManager2): a reload writes each listed contact's row, and favourites are added on
 * the server or, for internal ids, marked in the local row. Sync runs while the network is up.
 */
package com.evrizo.mobile.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.ContactsManager2;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger2;

public class ContactsManager {

    /** A contact's relation to the user, as the server's contactStatus names it. */
    public enum ContactStatus {
        FAVORITE, CONTACT, VIP, BLOCKED
    }

    /** Who may see or change a part of a contact's presence (the *Access values). */
    public enum PresenceAccessRight implements Parcelable {
        NONE, READ, WRITE;

        /** The right that the server's value names; an unknown or missing value is NONE. */
        public static PresenceAccessRight getEnum(String value) {
            for (PresenceAccessRight right : values()) {
                if (right.name().equalsIgnoreCase(value)) {
                    return right;
                }
            }
            return NONE;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        public static final Creator<PresenceAccessRight> CREATOR = new Creator<PresenceAccessRight>() {
            @Override
            public PresenceAccessRight createFromParcel(Parcel in) {
                return valueOf(in.readString());
            }

            @Override
            public PresenceAccessRight[] newArray(int size) {
                return new PresenceAccessRight[size];
            }
        };
    }

    private static ContactsManager instance;
    private boolean syncEnabled;
    private boolean loaded;
    private Disposable loading;

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        if (enabled) {
            reload(false);
        } else {
            stopSync();
        }
    }

    public void stopSync() {
        syncEnabled = false;
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }

    /** Fetches the contact list (past the cache when forced) and writes each contact's row. */
    public synchronized void reload(boolean force) {
        if (loading != null && !loading.isDisposed()) {
            return;
        }
        loading = ContactsManager2.getInstance(EvrizoApplication.requireInstance())
                .getContactList("", force)
                .subscribe(this::store, error -> Logger2.error("ContactsManager", "reload failed: " + error));
    }

    public void refreshContacts(boolean force) {
        reload(force);
    }

    /** Loads the list once when a screen first reads the table; later reads use what is stored. */
    public void refreshContacts(String query) {
        if (!loaded) {
            reload(false);
        }
    }

    public void refreshContact(String name) {
        reload(true);
    }

    public void addToFavorites(String contactId) {
        ContactDTO contact = new ContactDTO();
        contact.setId(contactId);
        ContactsManager2.getInstance(EvrizoApplication.requireInstance()).addContact(contact)
                .subscribe(response -> { }, error -> Logger2.error("ContactsManager", "add failed: " + error),
                        () -> reload(true));
    }

    /** Internal contacts aren't on the server's list: the local row is marked instead. */
    public static void addInternalToFavorites(String contactId) {
        setInList(contactId, true);
    }

    public void removeFromFavorites(String contactId, boolean internal) {
        setInList(contactId, false);
        if (!internal) {
            ContactsManager2.getInstance(EvrizoApplication.requireInstance())
                    .updateContactStatus(contactId, ContactDTO.ContactStatus.CONTACT)
                    .subscribe(response -> { }, error -> Logger2.error("ContactsManager", "remove failed: " + error),
                            () -> reload(true));
        }
    }

    /** The provider deleted the row already; nothing else holds the contact. */
    public void removeContact(String contactId) {
        Logger2.debug("ContactsManager", "removed " + contactId);
    }

    public static void removeLocalContact(String contactId) {
        getInstance().removeContact(contactId);
    }

    private void store(List<ContactDTO> contacts) {
        ContentResolver resolver = EvrizoApplication.requireInstance().getContentResolver();
        for (ContactDTO contact : contacts) {
            if (contact.getId() == null) {
                continue;
            }
            ContentValues values = contact.toContentValues();
            Uri row = Uri.withAppendedPath(ContactsProvider.contactsUri, contact.getId());
            if (resolver.update(row, values, null, null) == 0) {
                resolver.insert(ContactsProvider.contactsUri, values);
            }
        }
        loaded = true;
        resolver.notifyChange(ContactsProvider.contactsUri, null);
    }

    private static void setInList(String contactId, boolean inList) {
        ContentResolver resolver = EvrizoApplication.requireInstance().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("inlist", inList);
        resolver.update(Uri.withAppendedPath(ContactsProvider.contactsUri, contactId), values, null, null);
        resolver.notifyChange(ContactsProvider.contactsUri, null);
    }
}
