/*
 * Supplies a LiveData of history rows for one contact and refreshes it whenever the history
 * content changes. The constructor registers a ContentObserver on ContactsProvider.historyUri,
 * including descendant URIs, and onCleared removes it. setArguments must come before
 * getContactCursors, because reloadContacts does nothing while arguments is null.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;

import logging.Logger;

public class ContactEventsViewModel extends AndroidViewModel {

    private MutableLiveData<Cursor> cursorLiveData;
    private Bundle arguments;
    /**
     * A main-looper handler, so observer callbacks arrive on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ContentObserver contactObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.debug("amk", "onChange Called for " + (uri == null ? null : uri.toString()));
            EvrizoApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    reloadContacts();
                }
            });
        }
    };


    public ContactEventsViewModel(Application app) {
        super(app);
        EvrizoApplication.requireInstance().getContentResolver().registerContentObserver(ContactsProvider.historyUri, true, contactObserver);
    }


    /**
     * Queries rows whose contactId equals the "contact.id" argument, newest startTime first, and
     * posts the new Cursor; postValue allows this call from any thread.
     */
    public void reloadContacts() {
        if (arguments == null)
            return;
        Cursor cur = EvrizoApplication.requireInstance().getContentResolver()
                .query(ContactsProvider.historyUri, null, "contactId = ?",
                        new String[]{arguments.getString("contact.id")}, "startTime desc");
        cursorLiveData.postValue(cur);
    }

    public String getContactId() {
        // Returns an empty string when the bundle has no "contact.id" entry.
        return arguments.getString("contact.id", "");
    }

    public MutableLiveData<Cursor> getContactCursors() {
        // The LiveData is created lazily, and the first query runs only on this first call.
        if (cursorLiveData == null) {
            cursorLiveData = new MutableLiveData<>();
            reloadContacts();
        }
        return cursorLiveData;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }


    @Override
    protected void onCleared() {
        super.onCleared();
        EvrizoApplication.requireInstance().getContentResolver().unregisterContentObserver(contactObserver);
    }
}
