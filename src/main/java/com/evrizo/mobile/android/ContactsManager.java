/*
 * The app's contact list manager: favourites kept on the server (through ContactsServerManager's status
 * call) or, for internal contacts, in a local set; refresh, reload and sync of the contact list,
 * which drops the cached server answers and tells the contacts provider's observers.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ContactsManager {

    /** A contact's access right to a part of its presence, as the server names it; parcelled by name. */
    public enum PresenceAccessRight implements Parcelable {
        NONE, READ, WRITE;

        public static final Creator<PresenceAccessRight> CREATOR = new Creator<PresenceAccessRight>() {
            @Override
            public PresenceAccessRight createFromParcel(Parcel in) {
                return getEnum(in.readString());
            }

            @Override
            public PresenceAccessRight[] newArray(int size) {
                return new PresenceAccessRight[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name());
        }

        /** The right with this name (any case); NONE for null or an unknown name. */
        public static PresenceAccessRight getEnum(String value) {
            for (PresenceAccessRight right : values()) {
                if (right.name().equalsIgnoreCase(value)) {
                    return right;
                }
            }
            return NONE;
        }
    }

    private static ContactsManager instance;
    private static final Set<String> internalFavorites = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean syncEnabled;

    public static synchronized ContactsManager getInstance() {
        if (instance == null) {
            instance = new ContactsManager();
        }
        return instance;
    }

    private static Context context() {
        return EvrizoApplication.requireInstance();
    }

    /** Marks an internal contact as a favourite; these never reach the server. */
    public static void addInternalToFavorites(String contactId) {
        internalFavorites.add(contactId);
        notifyContacts();
    }

    /** Forgets a contact deleted from the provider. */
    public static void removeLocalContact(String contactId) {
        internalFavorites.remove(contactId);
        notifyContacts();
    }

    public void addToFavorites(String contactId) {
        setStatus(contactId, ContactDTO.ContactStatus.FAVORITE);
    }

    public void removeFromFavorites(String contactId, boolean internal) {
        if (internal) {
            internalFavorites.remove(contactId);
            notifyContacts();
        } else {
            setStatus(contactId, ContactDTO.ContactStatus.CONTACT);
        }
    }

    public void removeContact(String contactId) {
        removeLocalContact(contactId);
    }

    public void refreshContact(String name) {
        refreshContacts(name);
    }

    /** Drops the cached server answers (all of them when force), so the next query asks again. */
    public void refreshContacts(boolean force) {
        ContactsServerManager.getInstance(context()).invalidateCache(null, force);
        notifyContacts();
    }

    /** Drops the cached answer for this search (all answers for an empty one). */
    public void refreshContacts(String query) {
        ContactsServerManager.getInstance(context()).invalidateCache(query == null || query.isEmpty() ? null : query, false);
    }

    public void reload(boolean force) {
        refreshContacts(force);
    }

    public void setSyncEnabled(boolean enabled) {
        syncEnabled = enabled;
        if (enabled) {
            refreshContacts(true);
        }
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void stopSync() {
        syncEnabled = false;
    }

    private void setStatus(String contactId, ContactDTO.ContactStatus status) {
        ContactsServerManager.getInstance(context()).updateContactStatus(contactId, status)
                .subscribe(json -> refreshContacts(true),
                        error -> logging.Logger.warn("ContactsManager", "Could not set status " + status + " for contact " + contactId, error));
    }

    private static void notifyContacts() {
        context().getContentResolver().notifyChange(ContactsProvider.contactsUri, null);
    }
}
