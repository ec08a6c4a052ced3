/*
 * Clears the previous user's one-to-one chats (sessions and messages) from the app's contacts
 * store when another user's configuration comes in.
 */
package cleanup;

import android.content.Context;

import com.evrizo.mobile.android.providers.ContactsProvider;

public final class ChatCleaner {
    private ChatCleaner() {
    }

    public static void clear(Context context) {
        context.getContentResolver().delete(ContactsProvider.imMessagesUri, null, null);
        context.getContentResolver().delete(ContactsProvider.imSessionsUri, null, null);
    }
}
