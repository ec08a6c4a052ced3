/*
 * Removes the contacts that the app synced into the device's address book (the raw contacts of
 * its account type), for when no address book (CardDAV) is configured any more.
 */
package cleanup;

import android.content.Context;
import android.provider.ContactsContract;

public final class ContactsCleaner {
    static final String ACCOUNT_TYPE = "com.evrizo.mobile.android.aineo";

    private ContactsCleaner() {
    }

    public static int cleanUp(Context context) {
        return context.getContentResolver().delete(
                ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build(),
                ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?", new String[]{ACCOUNT_TYPE});
    }
}
