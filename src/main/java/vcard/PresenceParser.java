/*
 * Writes the user's presence document ({"activity":{"id","expiration","available"},"note","role"})
 * into the personal presence rows of ContactsProvider: type 5 holds the activity (data1 id, data2
 * available as 1/0, data3 expiration), type 4 the note and type 6 the role. The rows of those types
 * are replaced as a whole, so a field the document leaves out is cleared.
 */
package vcard;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.evrizo.mobile.android.contacts.json.VcardParserCallbackAPI3;
import com.evrizo.mobile.android.providers.ContactsProvider;

import org.json.JSONException;
import org.json.JSONObject;

public final class PresenceParser {

    static final int TYPE_NOTE = 4;
    static final int TYPE_ACTIVITY = 5;
    static final int TYPE_ROLE = 6;

    private PresenceParser() { }

    public static void parse(JSONObject presence, VcardParserCallbackAPI3 callback, ContentResolver resolver) {
        ContentValues activityRow = null;
        try {
            JSONObject activity = presence.optJSONObject("activity");
            if (activity != null) {
                activityRow = row(TYPE_ACTIVITY, activity.getString("id"));
                activityRow.put("data2", activity.optBoolean("available", true) ? 1 : 0);
                activityRow.put("data3", activity.optString("expiration", "never"));
            }
        } catch (JSONException e) {
            callback.onError(e);
            return;
        }
        resolver.delete(ContactsProvider.personalPresenceUri, "type IN (?, ?, ?)",
                new String[] {String.valueOf(TYPE_NOTE), String.valueOf(TYPE_ACTIVITY), String.valueOf(TYPE_ROLE)});
        if (activityRow != null) {
            resolver.insert(ContactsProvider.personalPresenceUri, activityRow);
        }
        if (!presence.isNull("note")) {
            resolver.insert(ContactsProvider.personalPresenceUri, row(TYPE_NOTE, presence.optString("note")));
        }
        if (!presence.isNull("role")) {
            resolver.insert(ContactsProvider.personalPresenceUri, row(TYPE_ROLE, presence.optString("role")));
        }
        resolver.notifyChange(ContactsProvider.personalPresenceUri, null);
        callback.onComplete();
    }

    private static ContentValues row(int type, String data1) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("data1", data1);
        return values;
    }
}
