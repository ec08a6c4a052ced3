/*
 * Serves call-history lookups for one contact from the app's ContactsProvider history, keyed by
 * the "number" and "name" entries of a Bundle. setArguments must be called before getPhoneLookup
 * or queryContacts, which read those keys. A ContentObserver registered in the constructor re-runs
 * queryContacts whenever the history changes, so observers of contactsResult receive a fresh
 * cursor. onCleared unregisters that observer.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.providers.ContactsProvider;

public class ContactLookupViewModel extends AndroidViewModel {

    private Bundle arguments;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper through the handler and re-queries the history on every change under
     * historyUri and its descendants.
     */
    private ContentObserver contactObserver = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            EvrizoApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    queryContacts();
                }
            });
        }
    };
    private MutableLiveData<Cursor> lookupResult = new MutableLiveData<>();
    private MutableLiveData<Cursor> contactsResult = new MutableLiveData<>();

    public ContactLookupViewModel(Application application) {
        super(application);
        EvrizoApplication.requireInstance().getContentResolver().registerContentObserver(ContactsProvider.historyUri, true, contactObserver);
    }

    public MutableLiveData<Cursor> getPhoneLookup() {
        // Returns a new LiveData on every call, so a caller must observe the instance returned by
        // this call. A null or empty number returns it without any value posted.
        lookupResult = new MutableLiveData<>();
        if (Uri.encode(arguments.getString("number")) == null || Uri.encode(arguments.getString("number")).length() == 0)
            return lookupResult;

        // Queries the system contacts' phone lookup by number, separate from the app's history
        // provider.
        Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(arguments.getString("number")));

        Cursor phoneLookupCursor = EvrizoApplication.requireInstance().getContentResolver().query(lookupUri, null, null, null, null);
        lookupResult.postValue(phoneLookupCursor);
        return lookupResult;
    }

    public MutableLiveData<Cursor> getContactsResult() {
        if (contactsResult == null)
            queryContacts();
        return contactsResult;
    }

    public void queryContacts() {
        EvrizoApplication.requireInstance().grantUriPermission(EvrizoApplication.requireInstance().getPackageName(), ContactsProvider.historyUri, Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        // Without a number, rows are matched by displayName to the "name" argument. With one, they
        // are matched by number. Both pass the value as a selection argument and sort newest first
        // by startTime.
        if (Uri.encode(arguments.getString("number")) == null || Uri.encode(arguments.getString("number")).length() == 0) {
            Cursor phoneLookupCursor;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = arguments.getString("name");

            String selection = "displayName = ?";
            phoneLookupCursor = EvrizoApplication.requireInstance().getContentResolver().query(ContactsProvider.historyUri, null, selection, selectionArgs, "startTime desc");
            contactsResult.postValue(phoneLookupCursor);
        } else {
            Cursor phoneLookupCursor;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = arguments.getString("number");
            String selection = "number = ?";
            phoneLookupCursor = EvrizoApplication.requireInstance().getContentResolver().query(ContactsProvider.historyUri, null, selection, selectionArgs, "startTime desc");
            contactsResult.postValue(phoneLookupCursor);
        }
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Unregistering here ends the change callbacks, which otherwise would keep re-querying for
        // this ViewModel.
        EvrizoApplication.requireInstance().getContentResolver().unregisterContentObserver(contactObserver);
    }
}
