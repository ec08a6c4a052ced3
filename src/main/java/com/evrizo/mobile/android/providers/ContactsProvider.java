/*
 * Exposes the app's local SQLite cache of contacts, vCard data, images, personal presence, IM
 * sessions and messages, and communication history through a content provider. Every entry point
 * (query, insert, update, delete, getType) matches the URI against one static UriMatcher and
 * switches on the integer code to pick a table or view, and the IM codes are handed to helper
 * methods that match the URI again. All methods share the single writable database opened in
 * onCreate, so onCreate must have run before any other call. Some reads also start syncing: when a
 * contact's or the user's sync column holds UPDATING, the query asks a sync manager for fresh
 * data. openFile turns a stored image, or a default avatar, into a private file and returns a
 * read-only descriptor for it.
 */
package com.evrizo.mobile.android.providers;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.evrizo.mobile.android.ContactImageSyncer;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VcardSyncManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;

import database.DatabaseCache;

/**
 * State is one helper and one database handle shared by every method; route codes are bare
 * integers, so a code added to the matcher must be handled by the same number in each switch that
 * should serve it.
 */
public class ContactsProvider extends ContentProvider {

	/**
	 * Public URIs under the provider's authority; each path matches a route registered in the
	 * static block below, and callers use them to query, to build item URIs and to observe
	 * changes.
	 */
	public static final Uri historyUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/history");

	public static final Uri missedCallsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/missed_calls");

	public static final Uri voicemailsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/voicemails");

	public static final Uri inboxUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/inbox");

	public static final Uri inboxNoVoicemailUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/inbox_no_voicemail");

	public static final Uri historyRawUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/history_raw");

	public static final Uri contactsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/contacts");

	public static final Uri deleteUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/delete");

	public static final Uri vcardUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/vcard");

	public static final Uri imageUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/image");

	public static final Uri personalPresenceUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/personal_presence");

	/**
	 * Differs from personalPresenceUri only by the trailing underscore; it routes to code 13,
	 * which queries pers_pres directly and sets no notification URI.
	 */
	public static final Uri personalPresenceAltUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/personal_presence_");

	public static final Uri personalDetailsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/personal_details");

	public static final Uri personalDetailsNoFieldsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/personal_details_no_fields");

	public static final Uri rawContactsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/raw_contacts");

	public static final Uri rawDataUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/raw_data");

	public static final Uri imSessionsUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/imsessions");

	public static final Uri imMessagesUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/immessages");

	public static final Uri unreadUri = Uri
			.parse("content://com.evrizo.mobile.android.aineo.contact/unread");

	/**
	 * Maps URI paths to integer route codes; the code, not the path string, decides which table
	 * every CRUD method touches.
	 */
	private static final UriMatcher uriMatcher;

	static {
		// The root code is -1, the same value UriMatcher returns for no match, so unknown URIs
		// reach each switch's default branch.
		uriMatcher = new UriMatcher(-1);

		// Routes all URIs in the form
		// "content://<authority>/image/*" to the
		// images table
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"image/*",
				6);

		// The bare "contacts" path is code 2: a filtered list on query, a bulk update with the
		// caller's selection, or a plain insert.
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"contacts", 2);

		// A single-segment wildcard: query treats the segment as a search prefix, while update and
		// delete treat it as the contact id.
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"contacts/*", 1);

		// Code 3 addresses the data rows of the contact whose id is the second path segment, for
		// example "abc" in /vcard/abc.
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"vcard/*", 3);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"raw_contacts", 7);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"raw_data", 8);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"personal_presence", 9);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"personal_presence_",
				13);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"personal_details", 10);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"personal_details_no_fields",
				24);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"delete", 12);

		// Both forms map to code 4, so the suggestion URI reaches querySuggestions with or without
		// a trailing term.
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"search_suggest_query/*", 4);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"search_suggest_query", 4);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"imsessions", 14);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"imsessions/*", 16);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"immessages", 15);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"immessages/*", 17);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"unread", 18);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"history", 19);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"missed_calls", 20);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"voicemails", 21);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"inbox", 25);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"history_raw", 22);

		// Code 23 is matched so that query can return null for it.
		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"directories", 23);

		uriMatcher.addURI(
				"com.evrizo.mobile.android.aineo.contact",
				"inbox_no_voicemail",
				26);
	}

	/**
	 * Helper created in onCreate that opens the database held in the field below.
	 */
	private DatabaseCache dbHelper;

	/**
	 * Shared writable handle used by every read and write in this class.
	 */
	private SQLiteDatabase database;

	/**
	 * Each branch deletes from the table chosen by the route code; URIs that match no route return
	 * 0 without touching the database.
	 */
	@Override
	public int delete(Uri uri, String selection,
			String[] selectionArgs) {
		int result = 0;
		switch (uriMatcher.match(uri)) {

		// Delete contact data
		case 8:
			database.delete(
					"data",
					selection,
					selectionArgs);
			break;

		// Delete Image
		case 6:
			// The caller's selection is ignored here; the row is chosen by the contact id in the
			// second path segment, so /image/abc removes images where cid = 'abc'.
			database.delete(
					"images",
					"cid = ?",
					new String[] { uri
							.getPathSegments()
							.get(1) });
			break;

		// Delete contacts
		case 7:
			result = database.delete(
					"contacts",
					selection,
					selectionArgs);
			break;

		// Delete presence data
		case 9:
			result = database.delete(
					"pers_pres",
					selection,
					selectionArgs);
			break;

		// Code 12 empties seven tables with plain DELETE statements and ignores any selection;
		// comhistory is not among them.
		case 12:
			database.execSQL("DELETE FROM "
					+ "contacts");

			database.execSQL("DELETE FROM "
					+ "data");

			database.execSQL("DELETE FROM "
					+ "images");

			database.execSQL("DELETE FROM "
					+ "pers_pres");

			database.execSQL("DELETE FROM "
					+ "immessages");

			database.execSQL("DELETE FROM "
					+ "imsessions");

			database.execSQL("DELETE FROM "
					+ "managers");
			break;

		// IM Sessions
		case 14:
		// All IM routes go to deleteImData, which matches the URI again to choose the table and
		// selection.
		case 15:
		case 16:
		case 18:
			result = deleteImData(
					uri,
					selection,
					selectionArgs);
			break;

		// Every history route deletes from the comhistory base table with the caller's selection,
		// even though query reads each one from a different view.
		case 19:
			// All communication history
		case 20:
			// All missed calls
		case 21:
			// All voicemails
		case 25:
			// All inbox, calls, voicemails, im
		case 26:
			// All inbox, except voicemails
			result = database.delete(
					"comhistory",
					selection,
					selectionArgs);
			break;

		// The raw history route deletes from the same base table as the views above.
		case 22:
			// All comhistory items for delete sync...
			result = database
					.delete(
							"comhistory",
							selection,
							selectionArgs);
			break;

		// A uri based on vCard: /vcard/id
		case 3:
			// Delete all information about the vCard
			// Columns: contact, data version, ....

			result = database.delete(
					"data",
					"cid = ?",
					new String[] { uri
							.getPathSegments()
							.get(1) });
			break;

		// Deletion by id takes three steps: update first sets contactSync to DELETING, and
		// update's code 1 replaces the empty selection with "id = ?" and the id segment. Then the
		// row is read back, and only a contact whose type is PERSONAL is removed from the table;
		// any other contact stays marked DELETING. ContactsManager is told to drop the contact in
		// every case.
		case 1:
			// A uri based on ID: /contacts/id

			// Mark to be deleted
			ContentValues values = new ContentValues();
			values.put(
					"contactSync",
						SyncState.DELETING
							.name());
			update(uri, values, "",
					new String[] {});

			// Now check if the contact is a local one
			// and we can really delete him/her/it

			Cursor cursor = database
					.query(
							"contacts",
							null,
							"id = ?",
							new String[] { uri
									.getLastPathSegment()
										.toLowerCase() },
							null,
							null,
							null);

			// A null cursor skips the physical delete but still reaches the ContactsManager
			// removal below.
			if (cursor != null) {
				try {
					// If contact found and it is
					// a personal contact, we will
					// delete the entry
					if (cursor
							.moveToFirst()
							&& CursorUtils
									.getString(
											cursor,
											"type")
									.equals("PERSONAL")) {

						// Uses the same lower-cased last segment as the lookup above, so it
						// removes exactly the row just checked.
						database
								.delete(
										"contacts",
										"id = ?",
										new String[] { uri
												.getLastPathSegment()
													.toLowerCase() });
					}
				} finally {
					cursor.close();
				}
			}

			// Remove it from the contacts manager as well
			ContactsManager.getInstance()
					.removeContact(
							uri.getLastPathSegment()
								.toLowerCase());
			break;

		default:
			return 0;
		}
		return result;
	}

	/**
	 * Matches the URI again: codes 14 and 15 delete with the caller's selection, 16 deletes
	 * sessions whose cid is the last path segment, and 18 uses a fixed condition that ignores the
	 * caller's arguments; any other code returns 0.
	 */
	public int deleteImData(Uri uri,
			String selection,
			String[] selectionArgs) {

		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 14:
			result = database
					.delete(
							"imsessions",
							selection,
							selectionArgs);
			break;
		case 15:
			result = database
					.delete(
							"immessages",
							selection,
							selectionArgs);
			break;
		case 16:
			result = database
					.delete(
							"imsessions",
							"cid = ? ",
							new String[] { uri
									.getLastPathSegment() });
			break;
		// A session qualifies when it is active and its localCpt appears as the session of at
		// least one immessages row with isRead = 0.
		case 18:
			result = database
					.delete(
							"imsessions",
							"localCpt IN ( " +
								"SELECT session FROM immessages " +
								"WHERE isRead = 0 " +
							") " +
							"AND active = 1",
							null);
			break;
		}
		return result;
	}

	/**
	 * Codes without a case here, such as 6, 7, 9, 16 and 17, get a null type.
	 */
	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {

		// Contact
		case 1:
			return "vnd.android.cursor.item/vnd.evrizo.contacts";

		// No id based QUERY:
		case 2: // A uri to the list of all contacts
		case 3: // A uri to a vCard data (list)
			return "vnd.android.cursor.dir/vnd.evrizo.contacts";

		// IM Session
		case 14:
			return "vnd.android.cursor.dir/vnd.evrizo.imsessions";

		// IM Message
		case 15:
			return "vnd.android.cursor.dir/vnd.evrizo.immessages";

		case 19:
			return "vnd.android.cursor.dir/vnd.evrizo.history";
		case 20:
			return "vnd.android.cursor.dir/vnd.evrizo.history.missed_calls";
		case 21:
			return "vnd.android.cursor.dir/vnd.evrizo.history.voicemails";

		case 22:
			return "vnd.android.cursor.dir/vnd.evrizo.history.history_raw";

		case 25:
			return "vnd.android.cursor.dir/vnd.evrizo.history.inbox";

		case 26:
			return "vnd.android.cursor.dir/vnd.evrizo.history.inbox_no_voicemail";

		// Search suggestion URIs must report the framework's suggestion MIME type.
		case 4:
			return SearchManager.SUGGEST_MIME_TYPE;

		default:
			return null;
		}
	}

	/**
	 * Picks the IM table for the route code; codes 16 and 17 replace the caller's selection and
	 * arguments with a key taken from the last path segment.
	 */
	public Cursor queryImData(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		switch (uriMatcher.match(uri)) {
		case 14:
			builder.setTables("imsessions");
			break;
		case 15:
			builder.setTables("immessages");
			break;
		case 16:
			builder.setTables("imsessions");
			// For /imsessions/abc this becomes "cid = ?" bound to "abc".
			selection = "cid = ? ";
			selectionArgs = new String[] { uri
					.getLastPathSegment() };
			break;
		case 17:
			builder.setTables("immessages");
			// Code 17 addresses a single message by its SQLite rowid, for example /immessages/42
			// selects rowid 42.
			selection = "rowid = ? ";
			selectionArgs = new String[] { uri
					.getLastPathSegment() };
			break;
		// Returns only dispName for active sessions that hold unread messages; this raw cursor
		// gets no notification URI and ignores projection, selection and sortOrder.
		case 18: // The unread messages URI

			return database
					.rawQuery(
							"SELECT dispName FROM imsessions " +
							"WHERE localCpt IN ( " +
								"SELECT session FROM immessages " +
								"WHERE isRead = 0 " +
							") " +
							"AND active = 1",
							null);
		}

		Cursor cursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		// Registers the request URI so that a notifyChange on it tells this cursor's observers to
		// reload.
		cursor
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);

		return cursor;
	}

	/**
	 * Each branch returns a URI for the new row, built by appending the row id; when
	 * SQLiteDatabase.insert reports failure with -1 the branch breaks and null is returned.
	 */
	@Override
	public Uri insert(Uri uri,
			ContentValues values) {

		int matchedType = uriMatcher.match(uri);
		Uri resultUri = null;
		long rowId;
		ContentValues imgSyncValues;

		switch (matchedType) {

		// Insert Contact
		case 1:
		case 2:
			// Codes 1 and 2 both insert into contacts; the returned URI appends the SQLite row id
			// to contactsUri, not the contact's id column.
			rowId = database
					.insert(
							"contacts",
							"null",
							values);

			// If record is added
			if (rowId > 0) {
				// Append the table id to the URI
				resultUri = ContentUris
						.withAppendedId(
								contactsUri,
								rowId);

				return resultUri;
			}
			break;

		// Insert Contact Data
		case 3:
			rowId = database
					.insert(
							"data",
							"null",
							values);

			// If record is added
			if (rowId > 0) {
				// Append the table id to the URI
				resultUri = ContentUris
						.withAppendedId(
								vcardUri,
								rowId);

				return resultUri;
			}
			break;

		// Insert Picture
		case 6:
			rowId = database
					.insert(
							"images",
							"null",
							values);

			// On success the result URI carries the contact id, not the image row id, and the
			// contact's imgSync is overwritten with the current time in milliseconds. That
			// replaces an UPDATING value, so later queryImages calls stop asking for the avatar
			// again.
			if (rowId > 0) {

				// Append the contact id to the image URI
				resultUri = Uri
						.withAppendedPath(
								imageUri,
								uri.getPathSegments()
										.get(1));

				imgSyncValues = new ContentValues();
				imgSyncValues
						.put(
								"imgSync",
									System
											.currentTimeMillis());

				database
						.update(
								"contacts",
								imgSyncValues,
								"id = ?",
								new String[] { uri
										.getPathSegments()
											.get(1) });

				return resultUri;
			}
			break;

		// Insert Presence data
		case 9:
			rowId = database
					.insert(
							"pers_pres",
							"null",
							values);

			// If record is added
			if (rowId > 0) {
				// Append the table id to the URI
				resultUri = ContentUris
						.withAppendedId(
								personalPresenceUri,
								rowId);

				return resultUri;
			}
			break;

		// IM Sessions
		case 14:
			rowId = database
					.insert(
							"imsessions",
							"",
							values);

			// If record is added
			if (rowId > 0) {
				// Append the table id to the URI
				resultUri = ContentUris
						.withAppendedId(
								imSessionsUri,
								rowId);

				return resultUri;
			}
			break;

		// IM Messages
		case 15:
		// Codes 15, 16 and 18 are passed to insertImData; code 14 is inserted directly above.
		case 16:
			return insertImData(
					uri,
					values);

		// IM Messages
		case 18:
			return insertImData(
					uri,
					values);

		// Communication history
		case 19:
		case 20:
		case 21:
		case 25:
		case 26:
			// Copies the values so a null argument still produces a usable empty set of columns.
			ContentValues cv = values != null
					? new ContentValues(values)
					: new ContentValues();

			rowId = database.insert(
					"comhistory",
					"null",
					cv);

			// The notification is sent before the rowId check, so historyUri observers are told
			// after every insert attempt.
			EvrizoApplication.getInstance()
					.getContentResolver()
					.notifyChange(
							historyUri,
							null);

			if (rowId > 0) {
				// Append the table id to the URI
				resultUri = ContentUris
						.withAppendedId(
								historyUri,
								rowId);

				return resultUri;
			}
			break;
		}

		return null;
	}

	/**
	 * Code 14 inserts a session and returns its row URI, code 15 goes through the message merge,
	 * and any other code returns null.
	 */
	public Uri insertImData(Uri uri,
			ContentValues values) {

		switch (uriMatcher.match(uri)) {
		case 14:
			long rowId = database
					.insert(
							"imsessions",
							"",
							values);

			// If record is added
			if (rowId > 0) {
				// Append the table id to the URI
				return ContentUris
						.withAppendedId(
								imSessionsUri,
								rowId);
			}
			break;
		case 15:
			return insertOrMergeImMessage(
					uri,
					values);
		}
		return null;
	}

	/**
	 * Reads the newest message of the same session, using "LIMIT 1" appended to the ORDER BY. It
	 * merges when mType and cid match and the incoming time is less than the stored time: mData is
	 * joined with a newline and mId with a comma, so stored "hi"/"7" plus incoming "there"/"8"
	 * become "hi\nthere"/"7,8". The stored row is then rewritten with all incoming values,
	 * including the incoming time, and the request URI is returned instead of a row URI. When a
	 * previous message exists, values must carry mType, cid and time, because each is
	 * dereferenced.
	 */
	private Uri insertOrMergeImMessage(Uri uri,
			ContentValues values) {

		// Lets try to get the last message in the IM Session
		// and if this message has the same directionality
		// we will merge the two messages as a new one

		Cursor cursor = database
				.query(
						"immessages",
						ContactsProvider.imMessageColumns,
						"session = ? ",
						new String[] { values
								.getAsString("session") },
						null,
						null,
						"time DESC LIMIT 1");

		// Everything after the lookup runs in this try so the lookup cursor is closed on every
		// return path.
		try {
			if (cursor != null
					&& cursor.getCount() == 1) {
				cursor
						.moveToFirst();

				// Here we compare the mType
				// as in immessage table mType is
				// used for directionality
				if (values
						.getAsString("mType")
						.equals(
								cursor
										.getString(cursor
												.getColumnIndex("mType")))
						&&
						// If the cpt name equals we may
						// have a suspicion that this is
						// the same message and will
						// merge it as a single record
								values
										.getAsString("cid")
										.equals(
												cursor
														.getString(cursor
																.getColumnIndex("cid")))
								&&
								// Check for timeframe
								values
										.getAsLong("time") < cursor
										.getLong(cursor
												.getColumnIndex("time")))
				{
					String mData = cursor
							.getString(cursor
									.getColumnIndex("mData"));
					mData += "\n";
					mData += values
							.getAsString("mData");

					values
							.put(
									"mData",
									mData);

					// And the ID as well
					String mId = cursor
							.getString(cursor
									.getColumnIndex("mId"));
					mId += ",";
					mId += values
							.getAsString("mId");

					values
							.put("mId",
									mId);

					database
							.update(
									"immessages",
									values,
									"session = ? AND time = ?",
									new String[] {
											values.getAsString("session"),
											cursor.getString(cursor.getColumnIndex("time"))
									});

					return uri;
				}
			}
			// Insert the message as a new one
			long rowId = database
					.insert(
							"immessages",
							"",
							values);

			// If record is added
			if (rowId > 0) {

				// Append the table id to the
				// URI
				return ContentUris
						.withAppendedId(
								imMessagesUri,
								rowId);
			}
			// A failed insert returns the request URI rather than null.
			return uri;
		} finally {
			cursor.close();
		}

	}

	/**
	 * Columns read by the merge check; mData and mId are needed for the concatenation and time for
	 * the update key.
	 */
	private static final String[] imMessageColumns = {
			"session",
			"cid",
			"mType",
			"time",
			"mData",
			"mId"
	};

	/**
	 * Only codes 14 and 15 update, each with the caller's selection; every other code leaves the
	 * count at 0.
	 */
	public int updateImData(Uri uri,
			ContentValues values,
			String selection,
			String[] selectionArgs) {

		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 14:
			result = database
					.update(
							"imsessions",
							values,
							selection,
							selectionArgs);
			break;
		case 15:
			result = database
					.update(
							"immessages",
							values,
							selection,
							selectionArgs);
			break;
		}
		return result;
	}

	/**
	 * Opens the writable database once; every other method relies on the field set here.
	 */
	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseCache(
				getContext());

		database = dbHelper
				.getWritableDatabase();

		// Returning false reports to the platform that the provider failed to start.
		return database != null;
	}

	// Serves the contact image as a file; when no image is stored,
	// the default avatar is served instead.
	@Override
	public ParcelFileDescriptor openFile(
			Uri uri,
			String mode) {

		// Retrieve the data
		Cursor c = queryImages(
				uri,
				null,
				null,
				null,
				null);
		// Stays null only until one of the two branches below fills it from the images row or from
		// the default avatar.
		byte[] data = null;

		if (c != null
				&& c.getCount() > 0) {
			try {
				c.moveToFirst();
				data = c
						.getBlob(c.getColumnIndex("data"));
			} finally {
				c.close();
			}
		} else {
			// No record -> We will provide the default image here
			if (c != null) {
				c.close();
			}

			BitmapDrawable drawable;
			// The default avatar drawable is compressed to JPEG at quality 100 so both branches
			// hand over JPEG bytes.
			drawable = (BitmapDrawable) getContext()
					.getResources()
					.getDrawable(
							R.drawable.ic_voip_avatar_large_b);

			Bitmap bitmap = drawable.getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			bitmap
					.compress(
							Bitmap.CompressFormat.JPEG,
							100,
							stream);
			data = stream.toByteArray();
		}

		// Now, write it to the app's files directory so it
		// can be opened as a file
		try {
			// The file is named after the contact id, for example abc.jpg; MODE_PRIVATE replaces
			// any earlier file with that name.
			FileOutputStream outputStream = getContext()
					.openFileOutput(
							uri.getPathSegments()
									.get(1) + ".jpg",
							Context.MODE_PRIVATE);
			try {
				outputStream.write(data);
				outputStream.flush();
			} finally {
				outputStream.close();
			}

			String path = getContext()
					.getFilesDir()
					.getAbsolutePath()
					+ "/";

			final String fileName = uri
					.getPathSegments()
					.get(1)
					+ ".jpg";

			File directory = new File(
					path);
			// Lists the files directory for names that start with the file name and opens the
			// first match as the descriptor target.
			File[] fileList = directory
					.listFiles(new FileFilter() {
						@Override
						public boolean accept(
								File pathname) {
							if (pathname
									.getName()
									.startsWith(
											fileName)) {
								return true;
							} else {
								return false;
							}
						}
					});

			// The descriptor is read-only whatever mode the caller asked for.
			return ParcelFileDescriptor
					.open(
							fileList[0],
							ParcelFileDescriptor.MODE_READ_ONLY);

		} catch (IOException e) {
			// Error writing file
			c.close();
			// A write or open failure yields null instead of a descriptor.
			return null;
		}
	}

	/**
	 * Dispatches on the route code; codes without a case, including 5, 8 (raw_data) and unmatched
	 * URIs, fall to the plain query of the data table at the end.
	 */
	@Override
	public Cursor query(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		switch (uriMatcher.match(uri)) {
		// Single messages by rowid share the IM query helper with the other IM codes.
		case 17:
			return queryImData(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 1:
			return queryContacts(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 2:
			return queryContactsInList(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 3:
			return queryContactDetails(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 14:
		case 15:
		case 16:
		case 18:
			return queryImData(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 6:
			return queryImages(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		// Raw contacts are read straight from the table with the caller's arguments and no
		// notification URI.
		case 7:
			SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
			builder
					.setTables("contacts");

			return builder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

		case 4:
			return querySuggestions(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 9:
			return queryPersonalPresence(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 10:
			return queryPersonalDetails(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		// The alternate presence path reads pers_pres with no notification URI, unlike code 9.
		case 13:

			SQLiteQueryBuilder builderPresence = new SQLiteQueryBuilder();

			builderPresence
					.setTables("pers_pres");

			return builderPresence
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

		// The directories route is matched but returns no cursor.
		case 23:
			return null;

		// Each history route reads its own view but registers
		// CommunicationHistoryProvider.historyUri, so one change notification there refreshes
		// every history list.
		case 19:
			SQLiteQueryBuilder historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("view_log_with_presence_and_number_type");

			Cursor outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		case 20:
			historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("view_missed_calls");

			outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		case 21:
			historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("view_voicemail");

			outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		// The raw history route reads the comhistory base table instead of a view.
		case 22:
			historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("comhistory");

			outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		case 25:
			historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("view_inbox");

			outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		case 26:
			historyBuilder = new SQLiteQueryBuilder();
			historyBuilder
					.setTables("view_inbox_no_voicemail");

			outcursor = historyBuilder
					.query(
							database,
							projection,
							selection,
							selectionArgs,
							null,
							null,
							sortOrder);

			outcursor
					.setNotificationUri(
							getContext()
									.getContentResolver(),
							CommunicationHistoryProvider.historyUri);
			return outcursor;

		case 24:
			return queryPersonalDetailsNoFields(
					uri,
					projection,
					selection,
					selectionArgs,
					sortOrder);

		case 5:
		default:
			break;

		}

		// Fallback for every code not returned above: a plain query of the data table with the
		// caller's arguments.
		SQLiteQueryBuilder data = new SQLiteQueryBuilder();
		data.setTables("data");

		return data
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);
	}

	/**
	 * Treats the last path segment as a search prefix: /contacts/Jo gives "jo%", bound to all four
	 * placeholders. A contact matches on lastMatch, fname or lname, or on data1 of a joined data
	 * row whose type is in the listed set. The caller's projection, selection and arguments are
	 * discarded; only sortOrder is kept.
	 */
	private Cursor queryContacts(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder
				.setTables("contacts");
		final String like = uri
				.getLastPathSegment()
					.toLowerCase()
				+ "%";

		selectionArgs = new String[] {
				like,
				like,
				like,
				like
		};

		// This second setTables replaces the plain table set above with a left join, so contacts
		// without data rows can still match on their own columns.
		builder
				.setTables("contacts LEFT JOIN "
						+ "data ON contacts.id = data.cid");
		// The join repeats a contact once per matching data row; DISTINCT folds those into one row
		// because the projection holds only contact columns.
		builder
				.setDistinct(true);

		projection = new String[] {
				"contacts._id AS _id",
				"id",
				"fname",
				"lname",
				"company",
				"pnumber",
				"incall",
				"contacts.type AS type",
				"inlist",
				"act_id",
				"act_exp",
				"note",
				"avail",
				"idle",
				"caps",
				"imgver",
				"vcaver",
				"role",
				"vcardSync",
				"imgSync",
				"collaboration"
		};

		selection = "(lastMatch LIKE ? ) OR (fname LIKE ? )"
				+ " OR ( lname LIKE ? ) " +
				"OR ( data.type IN (8,9,10,11,12,13,100,3) AND data1 LIKE ? )";

		Cursor cursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		cursor
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);
		return cursor;
	}

	/**
	 * Asks ContactsManager to refresh before reading, then returns only contacts with inlist = 1,
	 * ordered by fname when no order is given.
	 */
	private Cursor queryContactsInList(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		ContactsManager.getInstance()
				.refreshContacts("");

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("contacts");
		builder.appendWhere("inlist = 1");

		if (sortOrder == null
				|| sortOrder.isEmpty()) {
			sortOrder = "fname";
		}

		Cursor cursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		cursor
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);
		return cursor;
	}

	/**
	 * Before reading the image, checks the contact's imgSync; if it holds UPDATING, it asks
	 * ContactImageSyncer for the avatar, passing the stored imgver or null. The images table is
	 * then read for the contact id in the second path segment, whatever the sync result.
	 */
	private Cursor queryImages(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		Cursor cursor = database
				.query(
						"contacts",
						new String[] {
								"imgSync",
								"imgver"
						},
						"id = ?",
						new String[] { uri
								.getPathSegments()
									.get(1) },
						null,
						null,
						null);

		try {
			if (cursor != null
					&& cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (SyncState.UPDATING
						.name()
						.equals(
								cursor
										.getString(cursor
												.getColumnIndex("imgSync")))) {

					// We will send the request for the contact
					// image
					// Note the contact ID should be the same as
					// the one sent in the URI (to avoid
					// accidentally extracting some other
					// image)

					String id = uri
							.getLastPathSegment()
								.toLowerCase();
					String imgver = null;

					// imgver stays null when the column is SQL NULL or holds the text "null", so
					// the syncer never receives that placeholder.
					if (!cursor
							.isNull(cursor
									.getColumnIndex("imgver"))
							&& !"null".equals(cursor
									.getString(cursor
											.getColumnIndex("imgver")))
							&& cursor
									.getString(cursor
											.getColumnIndex("imgver")) != null) {
						imgver = cursor
								.getString(cursor
										.getColumnIndex("imgver"));
					}

					ContactImageSyncer.getInstance()
							.syncAvatar(id,
									imgver);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder.setTables("images");
		// appendWhere with an escaped string builds cid = 'abc', and SQLiteQueryBuilder combines
		// it with the caller's selection using AND.
		builder.appendWhere("cid = ");
		builder.appendWhereEscapeString(uri
				.getPathSegments()
					.get(1));

		Cursor outcursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		outcursor
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);
		return outcursor;
	}

	/**
	 * Every call asks PersonalPresenceManager for an update. When the row with type 999 holds
	 * UPDATING in data1, the user's own vCard is requested and data1 is overwritten with the
	 * current time, so later queries do not request it again until something sets UPDATING back.
	 */
	private Cursor queryPersonalDetails(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		PersonalPresenceManager.getInstance()
				.requestUpdate(
						true,
						false);

		// Is the personal data changed and needs to be re-fetched?
		Cursor cursor = database
				.query(
						"pers_pres",
						null,
						"type = ?",
						new String[] { Integer
								.toString(999) },
						null,
						null,
						null);

		try {
			if (cursor != null
					&& cursor.getCount() > 0) {
				// On invalid data, we will send the
				// request to the server
				cursor.moveToFirst();

				// New request sent
				if (ContactsProvider.SyncState.UPDATING
						.name()
						.equals(
								cursor
										.getString(cursor
												.getColumnIndex("data1")))) {
					VcardSyncManager
							.getInstance()
							.requestVcard(
									MobileConfig
											.getInstance()
											.getUserId());

					ContentValues values = new ContentValues();
					values
							.put(
									"data1",
										System
												.currentTimeMillis());

					database
							.update(
									"pers_pres",
									values,
									"type = ?",
									new String[] { "999" });
				}

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Here we will execute the SQL
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder
				.setTables("view_personal_details");

		Cursor outcursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		// Registered on vcardUri, not on the request URI, so a notifyChange on vcardUri reloads
		// the personal details.
		outcursor
				.setNotificationUri(
						EvrizoApplication
								.getInstance()
								.getContentResolver(),
						vcardUri);
		return outcursor;
	}

	/**
	 * Runs the same update request and type 999 check as queryPersonalDetails; only the view read
	 * afterwards differs.
	 */
	private Cursor queryPersonalDetailsNoFields(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		PersonalPresenceManager.getInstance()
				.requestUpdate(
						true,
						false);

		// Is the personal data changed and needs to be re-fetched?
		Cursor cursor = database
				.query(
						"pers_pres",
						null,
						"type = ?",
						new String[] { Integer
								.toString(999) },
						null,
						null,
						null);

		try {
			if (cursor != null
					&& cursor.getCount() > 0) {
				// On invalid data, we will send the
				// request to the server
				cursor.moveToFirst();

				// New request sent
				if (ContactsProvider.SyncState.UPDATING
						.name()
						.equals(
								cursor
										.getString(cursor
												.getColumnIndex("data1")))) {
					VcardSyncManager
							.getInstance()
							.requestVcard(
									MobileConfig
											.getInstance()
											.getUserId());

					ContentValues values = new ContentValues();
					values
							.put(
									"data1",
										System
												.currentTimeMillis());

					database
							.update(
									"pers_pres",
									values,
									"type = ?",
									new String[] { "999" });
				}

			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// Here we will execute the SQL
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder
				.setTables("view_personal_details_no_fields");

		Cursor outcursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		outcursor
				.setNotificationUri(
						EvrizoApplication
								.getInstance()
								.getContentResolver(),
						vcardUri);
		return outcursor;
	}

	/**
	 * Plain read of pers_pres with the caller's arguments, registered for changes on the request
	 * URI.
	 */
	private Cursor queryPersonalPresence(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

		builder
				.setTables("pers_pres");
		Cursor cursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);

		cursor
				.setNotificationUri(
						EvrizoApplication
								.getInstance()
								.getContentResolver(),
						uri);

		return cursor;
	}

	/**
	 * Prefix-matches first or last name: a last segment of "Ann" gives "ann%" for both
	 * placeholders. Each joined result becomes a MatrixCursor row of a running index, "fname
	 * lname", pnumber and an icon URI under imageUri for the contact id, which the image route
	 * serves.
	 */
	private Cursor querySuggestions(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		final String like = uri
				.getLastPathSegment()
					.toLowerCase()
				+ "%";

		selectionArgs = new String[] {
				like,
				like
		};

		/*
		 * Making the list of columns result to be
		 * displayed by the suggestions
		 */
		projection = new String[] {
				"fname || ' ' || lname AS suggest_text_1",
				"pnumber AS suggest_text_2",
				"id"
		};
		builder.setTables(
				"contacts " +
				"LEFT JOIN data ON contacts.id = data.cid");
		builder.setDistinct(true);
		selection = "((fname LIKE ? ) OR ( lname LIKE ? ))";
		/*
		 * Load the base table for suggestions
		 * with given search input
		 */

		Cursor base = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						sortOrder);
		base
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);
		/*
		 * And final cursor to be returned
		 */
		MatrixCursor cursor = new MatrixCursor(
				new String[] {
						"_id",
						"suggest_text_1",
						"suggest_text_2",
						SearchManager.SUGGEST_COLUMN_ICON_1
				});

		try {
			// The suggestion _id is only the row's position, 0, 1, 2 and so on, not a database id.
			int index = 0;
			/*
			 * Fill in the numbers
			 */
			while (base.moveToNext()) {
				// Only the text and icon columns are copied; the id column read here is used only
				// to build the icon URI.
				cursor
						.addRow(new Object[] {
								index++,
								base
										.getString(base
												.getColumnIndex("suggest_text_1")),
								base
										.getString(base
												.getColumnIndex("suggest_text_2")),
								Uri.withAppendedPath(
										imageUri,
										base.getString(base.getColumnIndex("id")))
						});
			}

			return cursor;
		} finally {
			base.close();
		}
	}

	/**
	 * Triggers a vCard request for the contact when its vcardSync holds UPDATING, then reads
	 * view_contact_details for the contact id in the second path segment.
	 */
	private Cursor queryContactDetails(Uri uri,
			String[] projection,
			String selection,
			String[] selectionArgs,
			String sortOrder) {

		Cursor cursor = database
				.query(
						"contacts",
						new String[] {
								"vcardSync",
								"vcaver"
						},
						"id = ?",
						new String[] { uri
								.getPathSegments()
									.get(1) },
						null,
						null,
						null);

		try {
			if (cursor != null
					&& cursor.getCount() > 0) {
				cursor.moveToFirst();

				if (SyncState.UPDATING
						.name()
						.equals(
								cursor
										.getString(cursor
												.getColumnIndex("vcardSync")))) {

					// We will send the request for the contact
					// vCard
					// Note the contact ID should be the same as
					// the one sent in the URI

					VcardSyncManager
							.getInstance()
							.requestVcard(
									uri.getLastPathSegment()
										.toLowerCase());

				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder
				.setTables("view_contact_details");
		builder
				.appendWhere("cid = ");
		builder
				.appendWhereEscapeString(
						uri
							.getPathSegments()
							.get(1));
		// The type filter is joined to the cid condition with AND, and results are always ordered
		// by type, whatever sortOrder the caller passed.
		builder
				.appendWhere(
						" AND "
								+
								// Get only the ones for the vCard
								"type IN (" +
								"1,2,3,6,7,8,9,10,11,12,13,14,15,100,101)");

		Cursor outcursor = builder
				.query(
						database,
						projection,
						selection,
						selectionArgs,
						null,
						null,
						"type");

		outcursor
				.setNotificationUri(
						getContext()
								.getContentResolver(),
						uri);
		return outcursor;
	}

	/**
	 * Each branch updates the table chosen by the route code and returns the row count; codes
	 * without a case leave the count at 0.
	 */
	@Override
	public int update(Uri uri,
			ContentValues values,
			String selection,
			String[] selectionArgs) {

		int result = 0;
		ContentValues imgSyncValues;

		switch (uriMatcher.match(uri)) {

		// Update contacts
		case 2:
			result = database.update(
					"contacts",
					values,
					selection,
					selectionArgs);
			break;

		// DO update single record
		case 1:
			// Both the caller's selection and arguments are replaced, so only the row whose id
			// equals the second path segment is updated.
			selection = "id = ?";
			result = database.update(
					"contacts",
					values,
					selection,
						new String[] { uri
								.getPathSegments()
									.get(1) });
			break;

		// Update personal details
		case 9:
			result = database.update(
					"pers_pres",
					values,
					selection,
					selectionArgs);
			break;

		case 25:
		case 26:
		case 20:
		case 21:
		case 19:
			result = database.update(
					"comhistory",
					values,
					selection,
					selectionArgs);
			break;

		// Updates the image row by contact id and then stamps imgSync with the current time, which
		// ends an UPDATING state the same way insert does.
		case 6:

			// There should be only one image record
			// for the contact ID from the URI

			result = database
					.update(
							"images",
							values,
							"cid = ?",
								new String[] { uri
										.getPathSegments()
											.get(1) });

			imgSyncValues = new ContentValues();
			imgSyncValues
					.put(
							"imgSync",
								System
										.currentTimeMillis());

			// After the update is done, store the image
			// sync time on the contact
			database
					.update(
							"contacts",
							imgSyncValues,
							"id = ?",
							new String[] { uri
									.getPathSegments()
										.get(1) });
			break;

		case 3:
			// A uri based on vCard: /vcard/id

			// Columns: contact, data version, ....
			// The contact id should be inside the
			// URI
			result = database.update(
					"data",
					values,
					"cid = ?",
						new String[] { uri
								.getPathSegments()
									.get(1) });
			break;

		case 14:
		case 15:
		case 16:
		case 18:
			result = updateImData(
					uri,
					values,
					selection,
					selectionArgs);
			break;

		// Unhandled codes, including the -1 no-match code, update nothing.
		case 0:
		default:
			result = 0;
		}

		return result;
	}

	/**
	 * Sync states are stored as their name() text in the sync columns and compared by string;
	 * UPDATING makes the queries request fresh data, and delete writes DELETING.
	 */
	public enum SyncState {
		UPDATING,
		POSTING,
		DELETING;
	}

}
