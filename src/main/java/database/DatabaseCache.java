/*
 * The SQLite store behind ContactsProvider (file contacts_cache.db): contacts and their vCard data,
 * avatars, the user's presence rows, IM sessions and messages, and the communication history, with
 * the views that the provider's history and personal-details URIs read. purge empties the avatar
 * cache and marks every avatar for a new download.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrizo.mobile.android.providers.ContactsProvider;

public class DatabaseCache extends SQLiteOpenHelper {
    private static final String NAME = "contacts_cache.db";
    private static final int VERSION = 1;

    private static final String DATA_COLUMNS = "type, data1, data2, data3, data4, data5, data6";

    private static final String[] TABLES = {
            "contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, fname TEXT, lname TEXT, company TEXT,"
                    + " pnumber TEXT, type TEXT, inlist INTEGER, incall INTEGER, contactStatus TEXT, collaboration INTEGER,"
                    + " act_id TEXT, act_exp TEXT, avail INTEGER, idle INTEGER, note TEXT, role TEXT, caps TEXT,"
                    + " futurePresenceAccess TEXT, activityAccess TEXT, roleAccess TEXT, noteAccess TEXT,"
                    + " imgver TEXT, vcaver TEXT, imgSync TEXT, vcardSync TEXT, contactSync TEXT, lastMatch TEXT)",
            "data (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, type INTEGER,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)",
            "images (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, type TEXT, thumb BLOB, data BLOB)",
            "pers_pres (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER,"
                    + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)",
            "imsessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT, localCpt TEXT, remoteCpt TEXT,"
                    + " replyTo TEXT, dispName TEXT, active INTEGER, time INTEGER)",
            "immessages (_id INTEGER PRIMARY KEY AUTOINCREMENT, session TEXT, cid TEXT, mType TEXT, time INTEGER,"
                    + " mData TEXT, mId TEXT, isRead INTEGER)",
            "managers (_id INTEGER PRIMARY KEY AUTOINCREMENT, cid TEXT)",
            "comhistory (_id INTEGER PRIMARY KEY AUTOINCREMENT, itemId TEXT, itemType TEXT, contactId TEXT,"
                    + " number TEXT, displayName TEXT, startTime TEXT, isSeen TEXT, isPlayed TEXT, hidden TEXT,"
                    + " sync_state TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)"
    };

    private static final String[] VIEWS = {
            "view_log_with_presence_and_number_type AS SELECT comhistory.*, contacts.act_id, contacts.act_exp,"
                    + " contacts.avail, contacts.idle, contacts.incall, contacts.caps, contacts.collaboration,"
                    + " contacts.imgver, (SELECT data.type FROM data WHERE data.cid = comhistory.contactId"
                    + " AND data.data1 = comhistory.number LIMIT 1) AS numbertype"
                    + " FROM comhistory LEFT JOIN contacts ON comhistory.contactId = contacts.id",
            "view_missed_calls AS SELECT * FROM view_log_with_presence_and_number_type WHERE itemType = 'MISSED_CALL'",
            "view_voicemail AS SELECT * FROM view_log_with_presence_and_number_type WHERE itemType = 'VOICEMAIL'",
            "view_inbox AS SELECT * FROM view_log_with_presence_and_number_type",
            "view_inbox_no_voicemail AS SELECT * FROM view_log_with_presence_and_number_type"
                    + " WHERE itemType IS NOT 'VOICEMAIL'",
            "view_contact_details AS SELECT data.*, contacts.fname, contacts.lname, contacts.company"
                    + " FROM data LEFT JOIN contacts ON data.cid = contacts.id",
            // The user's own vCard rows (cid is the user id) with the presence rows (cid NULL)
            "view_personal_details AS SELECT _id, cid, " + DATA_COLUMNS + " FROM data"
                    + " UNION ALL SELECT _id, NULL AS cid, " + DATA_COLUMNS + " FROM pers_pres",
            // The same without the custom fields (types 100 and 101)
            "view_personal_details_no_fields AS SELECT * FROM view_personal_details WHERE type NOT IN (100, 101)"
    };

    public DatabaseCache(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            db.execSQL("CREATE TABLE " + table);
        }
        for (String view : VIEWS) {
            db.execSQL("CREATE VIEW " + view);
        }
        // The type-999 row holds the user's vCard sync state; UPDATING makes the first read fetch it.
        ContentValues values = new ContentValues();
        values.put("type", 999);
        values.put("data1", ContactsProvider.SyncState.UPDATING.name());
        db.insert("pers_pres", null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String view : VIEWS) {
            db.execSQL("DROP VIEW IF EXISTS " + view.substring(0, view.indexOf(' ')));
        }
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table.substring(0, table.indexOf(' ')));
        }
        onCreate(db);
    }

    /** Deletes the cached avatars and marks every contact's avatar for a new download; returns how many were deleted. */
    public int purge() {
        SQLiteDatabase db = getWritableDatabase();
        int count = db.delete("images", null, null);
        ContentValues values = new ContentValues();
        values.put("imgSync", ContactsProvider.SyncState.UPDATING.name());
        db.update("contacts", values, null, null);
        return count;
    }
}
