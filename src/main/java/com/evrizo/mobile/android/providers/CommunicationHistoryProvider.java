/*
 * Exposes communication history under its own authority but stores nothing itself. Every call is
 * forwarded through the ContentResolver to the matching ContactsProvider URI. The static
 * UriMatcher maps the four path segments to codes 1 to 4, and each method switches on that code.
 * onCreate needs no setup because all data lives in ContactsProvider.
 */
package com.evrizo.mobile.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class CommunicationHistoryProvider extends ContentProvider {

    public static final Uri historyUri = Uri.parse("content://com.evrizo.mobile.android.aineo.communication_history/history");
    public static final Uri missedCallsUri = Uri.parse("content://com.evrizo.mobile.android.aineo.communication_history/missed_calls");
    public static final Uri voicemailsUri = Uri.parse("content://com.evrizo.mobile.android.aineo.communication_history/voicemails");
    public static final Uri historyRawUri = Uri.parse("content://com.evrizo.mobile.android.aineo.communication_history/history_raw");

    /**
     * Codes are 1 for history, 2 for missed_calls, 3 for voicemails and 4 for history_raw. Paths
     * outside these four match NO_MATCH and fall to each switch's default.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.evrizo.mobile.android.aineo.communication_history", "history", 1);
        uriMatcher.addURI("com.evrizo.mobile.android.aineo.communication_history", "missed_calls", 2);
        uriMatcher.addURI("com.evrizo.mobile.android.aineo.communication_history", "voicemails", 3);
        uriMatcher.addURI("com.evrizo.mobile.android.aineo.communication_history", "history_raw", 4);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 3:
                // Missed calls and voicemails are views over history, so deletes for all three go
                // to the same ContactsProvider history URI, with the selection passed through.
                return getContext().getContentResolver().delete(ContactsProvider.historyUri, selection, selectionArgs);
            case 4:
                return getContext().getContentResolver().delete(ContactsProvider.historyRawUri, selection, selectionArgs);
            default:
                // An unknown URI deletes nothing and returns 0 instead of throwing.
                return 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.evrizo.history";
            case 2:
                return "vnd.android.cursor.dir/vnd.evrizo.history.missed_calls";
            case 3:
                return "vnd.android.cursor.dir/vnd.evrizo.history.voicemails";
            case 4:
                return "vnd.android.cursor.dir/vnd.evrizo.history.history_raw";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        ContentValues values;
        if (contentValues != null) {
            values = new ContentValues(contentValues);
        } else {
            values = new ContentValues();
        }
        return getContext().getContentResolver().insert(ContactsProvider.historyUri, values);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1: {
                Cursor c = getContext().getContentResolver().query(ContactsProvider.historyUri, projection, selection, selectionArgs, sortOrder);
                // Each cursor watches ContactsProvider.historyUri, so a change to history
                // refreshes open history, missed-call and voicemail cursors alike.
                c.setNotificationUri(getContext().getContentResolver(), ContactsProvider.historyUri);
                return c;
            }
            case 2: {
                Cursor c = getContext().getContentResolver().query(ContactsProvider.missedCallsUri, projection, selection, selectionArgs, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), ContactsProvider.historyUri);
                return c;
            }
            case 3: {
                Cursor c = getContext().getContentResolver().query(ContactsProvider.voicemailsUri, projection, selection, selectionArgs, sortOrder);
                c.setNotificationUri(getContext().getContentResolver(), ContactsProvider.historyUri);
                return c;
            }
            default:
                // history_raw (code 4) has no case here, so querying it throws just as an unknown
                // URI does.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 3:
                // As with delete, updates for all three views go to the history table. history_raw
                // is not updatable here and returns 0.
                return getContext().getContentResolver().update(ContactsProvider.historyUri, contentValues, selection, selectionArgs);
            default:
                return 0;
        }
    }

    public enum LOG_TYPES {
        MISSED_CALL, INCOMING_CALL, OUTGOING_CALL, VOICEMAIL, FAX, RECORDING, IM
    }
}
