/*
 * Stores and reads Contact rows in the directory_contacts SQLite table through Room. The
 * constructor builds every statement holder once from the same database, and the methods below
 * reuse them. Each bind step flattens a Contact into thirteen positional parameters: the nested
 * Permissions becomes the chat column and Presence becomes inCall and intentionalStatus, with
 * booleans written as 1 or 0 and absent values as NULL. getContactById reverses that mapping to
 * rebuild the nested objects. upsert and getContactById run as suspending calls through
 * CoroutinesRoom, while deleteAll blocks the calling thread inside its own transaction.
 */
package app.contacts;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evrizo.mobile.android.rx.services.directory.contacts.model.Permissions;
import com.evrizo.mobile.android.rx.services.directory.contacts.model.Presence;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import entity.Contact;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every write helper below binds the same thirteen columns in the same order, so a schema change
 * must touch each createQuery and bind pair and the cursor reads in getContactById together.
 */
public final class ContactDaoImpl implements ContactDao {
	/**
	 * Shared by every adapter and query here; all transactions and statement compilation go
	 * through this one instance.
	 */
	private final RoomDatabase database;
	private final EntityInsertionAdapter<Contact> insertionAdapter;
	private final EntityDeletionOrUpdateAdapter<Contact> updateAdapter;
	/**
	 * A SharedSQLiteStatement hands out one compiled statement that is reused while free, so every
	 * acquire must be matched by a release, as deleteAll does in its outer finally.
	 */
	private final SharedSQLiteStatement deleteAllStatement;
	/**
	 * Wraps a plain insert and a plain update so a single call either creates the row or rewrites
	 * the existing one.
	 */
	private final EntityUpsertionAdapter<Contact> upsertionAdapter;

	public ContactDaoImpl(RoomDatabase database) {
		this.database = database;
		// With OR REPLACE, a row that breaks a uniqueness constraint is deleted and the new row
		// written in its place, rather than the insert failing.
		this.insertionAdapter = new EntityInsertionAdapter<>(database) {
			@Override
			protected String createQuery() {
				// The column list fixes parameter positions: contactId is 1 and intentionalStatus
				// is 13, and the bind method below must use exactly these indices.
				return "INSERT OR REPLACE INTO `directory_contacts` (`contactId`,`uepId`,`firstName`,`lastName`,`company`,`displayName`,`role`,`mood`,`sourceId`,`uid`,`chat`,`inCall`,`intentionalStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, Contact value) {
				// contactId is bound with no null check, so every Contact written here must carry
				// an id; every other text column falls back to bindNull.
				statement.bindString(1, value.getContactId());
				if (value.getUepId() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getUepId());
				}
				if (value.getFirstName() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getFirstName());
				}
				if (value.getLastName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getLastName());
				}
				if (value.getCompany() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getCompany());
				}
				if (value.getDisplayName() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getDisplayName());
				}
				if (value.getRole() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getRole());
				}
				if (value.getMood() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.getMood());
				}
				if (value.getSourceId() == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, value.getSourceId());
				}
				if (value.getUid() == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, value.getUid());
				}
				// Permissions is stored only through its chat flag. A missing Permissions object
				// and a null chat both bind NULL, true binds 1 and false binds 0; for example,
				// chat = false stores 0.
				final Permissions permissions = value.getPermissions();
				if (permissions != null) {
					final Integer permissionsTmp;
					if (permissions.getChat() == null) {
						permissionsTmp = null;
					} else {
						permissionsTmp = permissions.getChat() ? 1 : 0;
					}
					if (permissionsTmp == null) {
						statement.bindNull(11);
					} else {
						statement.bindLong(11, permissionsTmp);
					}
				} else {
					statement.bindNull(11);
				}
				// Presence feeds two columns, so when it is missing both 12 and 13 get NULL. If
				// inCall is null but intentionalStatus is "busy", the row gets NULL and "busy".
				final Presence presence = value.getPresence();
				if (presence != null) {
					final Integer presenceTmp;
					if (presence.getInCall() == null) {
						presenceTmp = null;
					} else {
						presenceTmp = presence.getInCall() ? 1 : 0;
					}
					if (presenceTmp == null) {
						statement.bindNull(12);
					} else {
						statement.bindLong(12, presenceTmp);
					}
					if (presence.getIntentionalStatus() == null) {
						statement.bindNull(13);
					} else {
						statement.bindString(13, presence.getIntentionalStatus());
					}
				} else {
					statement.bindNull(12);
					statement.bindNull(13);
				}
			}
		};

		// Rewrites every column of the row matched by contactId; OR REPLACE lets the update
		// overwrite a row whose unique values would otherwise clash.
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<>(database) {
			@Override
			protected String createQuery() {
				return "UPDATE OR REPLACE `directory_contacts` SET `contactId` = ?,`uepId` = ?,`firstName` = ?,`lastName` = ?,`company` = ?,`displayName` = ?,`role` = ?,`mood` = ?,`sourceId` = ?,`uid` = ?,`chat` = ?,`inCall` = ?,`intentionalStatus` = ? WHERE `contactId` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, Contact value) {
				// Position 1 sets contactId to the same value used in the WHERE clause at 14, so
				// the row keeps its key.
				statement.bindString(1, value.getContactId());
				if (value.getUepId() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getUepId());
				}
				if (value.getFirstName() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getFirstName());
				}
				if (value.getLastName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getLastName());
				}
				if (value.getCompany() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getCompany());
				}
				if (value.getDisplayName() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getDisplayName());
				}
				if (value.getRole() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getRole());
				}
				if (value.getMood() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.getMood());
				}
				if (value.getSourceId() == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, value.getSourceId());
				}
				if (value.getUid() == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, value.getUid());
				}
				final Permissions permissions = value.getPermissions();
				if (permissions != null) {
					final Integer permissionsTmp;
					if (permissions.getChat() == null) {
						permissionsTmp = null;
					} else {
						permissionsTmp = permissions.getChat() ? 1 : 0;
					}
					if (permissionsTmp == null) {
						statement.bindNull(11);
					} else {
						statement.bindLong(11, permissionsTmp);
					}
				} else {
					statement.bindNull(11);
				}
				final Presence presence = value.getPresence();
				if (presence != null) {
					final Integer presenceTmp;
					if (presence.getInCall() == null) {
						presenceTmp = null;
					} else {
						presenceTmp = presence.getInCall() ? 1 : 0;
					}
					if (presenceTmp == null) {
						statement.bindNull(12);
					} else {
						statement.bindLong(12, presenceTmp);
					}
					if (presence.getIntentionalStatus() == null) {
						statement.bindNull(13);
					} else {
						statement.bindString(13, presence.getIntentionalStatus());
					}
				} else {
					statement.bindNull(12);
					statement.bindNull(13);
				}
				// Parameter 14 is the WHERE key. It must be bound after the thirteen SET values
				// because positions follow the order of the question marks.
				statement.bindString(14, value.getContactId());
			}
		};
		this.deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				// There is no WHERE clause, so every contact row is removed.
				final String query = "DELETE FROM directory_contacts";
				return query;
			}
		};
		// Inserts a row and falls back to an update when it already exists.
		this.upsertionAdapter = new EntityUpsertionAdapter<>(new EntityInsertionAdapter<Contact>(database) {
			@Override
			protected String createQuery() {
				// This insert has no conflict clause, so a clash on a unique key raises a
				// constraint error. That error lets the upsertion adapter detect an existing row
				// and run the update below instead of replacing the row.
				return "INSERT INTO `directory_contacts` (`contactId`,`uepId`,`firstName`,`lastName`,`company`,`displayName`,`role`,`mood`,`sourceId`,`uid`,`chat`,`inCall`,`intentionalStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, Contact value) {
				// The same thirteen-column binding as the replacing insert, including NULL for
				// missing Permissions and Presence.
				statement.bindString(1, value.getContactId());
				if (value.getUepId() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getUepId());
				}
				if (value.getFirstName() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getFirstName());
				}
				if (value.getLastName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getLastName());
				}
				if (value.getCompany() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getCompany());
				}
				if (value.getDisplayName() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getDisplayName());
				}
				if (value.getRole() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getRole());
				}
				if (value.getMood() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.getMood());
				}
				if (value.getSourceId() == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, value.getSourceId());
				}
				if (value.getUid() == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, value.getUid());
				}
				final Permissions permissions = value.getPermissions();
				if (permissions != null) {
					final Integer permissionsTmp;
					if (permissions.getChat() == null) {
						permissionsTmp = null;
					} else {
						permissionsTmp = permissions.getChat() ? 1 : 0;
					}
					if (permissionsTmp == null) {
						statement.bindNull(11);
					} else {
						statement.bindLong(11, permissionsTmp);
					}
				} else {
					statement.bindNull(11);
				}
				final Presence presence = value.getPresence();
				if (presence != null) {
					final Integer presenceTmp;
					if (presence.getInCall() == null) {
						presenceTmp = null;
					} else {
						presenceTmp = presence.getInCall() ? 1 : 0;
					}
					if (presenceTmp == null) {
						statement.bindNull(12);
					} else {
						statement.bindLong(12, presenceTmp);
					}
					if (presence.getIntentionalStatus() == null) {
						statement.bindNull(13);
					} else {
						statement.bindString(13, presence.getIntentionalStatus());
					}
				} else {
					statement.bindNull(12);
					statement.bindNull(13);
				}
			}
		}, new EntityDeletionOrUpdateAdapter<Contact>(database) {
			@Override
			protected String createQuery() {
				// A plain UPDATE that changes the matched row in place. It is used only after the
				// insert above has failed on a conflict.
				return "UPDATE `directory_contacts` SET `contactId` = ?,`uepId` = ?,`firstName` = ?,`lastName` = ?,`company` = ?,`displayName` = ?,`role` = ?,`mood` = ?,`sourceId` = ?,`uid` = ?,`chat` = ?,`inCall` = ?,`intentionalStatus` = ? WHERE `contactId` = ?";
			}

			@Override
			protected void bind(SupportSQLiteStatement statement, Contact value) {
				statement.bindString(1, value.getContactId());
				if (value.getUepId() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, value.getUepId());
				}
				if (value.getFirstName() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, value.getFirstName());
				}
				if (value.getLastName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, value.getLastName());
				}
				if (value.getCompany() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, value.getCompany());
				}
				if (value.getDisplayName() == null) {
					statement.bindNull(6);
				} else {
					statement.bindString(6, value.getDisplayName());
				}
				if (value.getRole() == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, value.getRole());
				}
				if (value.getMood() == null) {
					statement.bindNull(8);
				} else {
					statement.bindString(8, value.getMood());
				}
				if (value.getSourceId() == null) {
					statement.bindNull(9);
				} else {
					statement.bindString(9, value.getSourceId());
				}
				if (value.getUid() == null) {
					statement.bindNull(10);
				} else {
					statement.bindString(10, value.getUid());
				}
				final Permissions permissions = value.getPermissions();
				if (permissions != null) {
					final Integer permissionsTmp;
					if (permissions.getChat() == null) {
						permissionsTmp = null;
					} else {
						permissionsTmp = permissions.getChat() ? 1 : 0;
					}
					if (permissionsTmp == null) {
						statement.bindNull(11);
					} else {
						statement.bindLong(11, permissionsTmp);
					}
				} else {
					statement.bindNull(11);
				}
				final Presence presence = value.getPresence();
				if (presence != null) {
					final Integer presenceTmp;
					if (presence.getInCall() == null) {
						presenceTmp = null;
					} else {
						presenceTmp = presence.getInCall() ? 1 : 0;
					}
					if (presenceTmp == null) {
						statement.bindNull(12);
					} else {
						statement.bindLong(12, presenceTmp);
					}
					if (presence.getIntentionalStatus() == null) {
						statement.bindNull(13);
					} else {
						statement.bindString(13, presence.getIntentionalStatus());
					}
				} else {
					statement.bindNull(12);
					statement.bindNull(13);
				}
				// As in the replacing update, the key is bound last, in position 14, to match the
				// WHERE placeholder.
				statement.bindString(14, value.getContactId());
			}
		});
	}

	/**
	 * An empty list because every column maps directly to String or Integer; the boolean columns
	 * are converted inline in bind and when reading the cursor.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	@Override
	public Object getContactById(final String contactId, final Continuation<? super Contact> continuation) {
		final String query = "SELECT * FROM directory_contacts WHERE contactId = ?";
		// The statement comes from a pool sized for one argument and goes back to the pool in the
		// finally block of the query callable.
		final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(query, 1);
		statement.bindString(1, contactId);
		// Passed to CoroutinesRoom so that cancelling the calling coroutine can abort the running
		// query.
		final CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
		// The false argument runs the read without opening a transaction, because a single SELECT
		// needs none.
		return CoroutinesRoom.execute(database, false, cancellationSignal,
			new Callable<Contact>() {
				@Override
				public Contact call() throws Exception {
					final Cursor _cursor = DBUtil.query(database, statement, false, null);
					try {
						// Columns are found by name and a missing one throws, so the order SELECT
						// * returns does not matter.
						final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
						final int _cursorIndexOfUepId = CursorUtil.getColumnIndexOrThrow(_cursor, "uepId");
						final int _cursorIndexOfFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "firstName");
						final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
						final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
						final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
						final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
						final int _cursorIndexOfMood = CursorUtil.getColumnIndexOrThrow(_cursor, "mood");
						final int _cursorIndexOfSourceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceId");
						final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
						final int _cursorIndexOfChat = CursorUtil.getColumnIndexOrThrow(_cursor, "chat");
						final int _cursorIndexOfInCall = CursorUtil.getColumnIndexOrThrow(_cursor, "inCall");
						final int _cursorIndexOfIntentionalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "intentionalStatus");
						final Contact _result;
						// Only the first row is read. If no row matches, the suspending call
						// returns null rather than throwing.
						if (_cursor.moveToFirst()) {
							final String _tmpContactId;
							// contactId is read without an isNull check, matching the write side,
							// which always binds it.
							_tmpContactId = _cursor.getString(_cursorIndexOfContactId);
							final String _tmpUepId;
							if (_cursor.isNull(_cursorIndexOfUepId)) {
								_tmpUepId = null;
							} else {
								_tmpUepId = _cursor.getString(_cursorIndexOfUepId);
							}
							final String _tmpFirstName;
							if (_cursor.isNull(_cursorIndexOfFirstName)) {
								_tmpFirstName = null;
							} else {
								_tmpFirstName = _cursor.getString(_cursorIndexOfFirstName);
							}
							final String _tmpLastName;
							if (_cursor.isNull(_cursorIndexOfLastName)) {
								_tmpLastName = null;
							} else {
								_tmpLastName = _cursor.getString(_cursorIndexOfLastName);
							}
							final String _tmpCompany;
							if (_cursor.isNull(_cursorIndexOfCompany)) {
								_tmpCompany = null;
							} else {
								_tmpCompany = _cursor.getString(_cursorIndexOfCompany);
							}
							final String _tmpDisplayName;
							if (_cursor.isNull(_cursorIndexOfDisplayName)) {
								_tmpDisplayName = null;
							} else {
								_tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
							}
							final String _tmpRole;
							if (_cursor.isNull(_cursorIndexOfRole)) {
								_tmpRole = null;
							} else {
								_tmpRole = _cursor.getString(_cursorIndexOfRole);
							}
							final String _tmpMood;
							if (_cursor.isNull(_cursorIndexOfMood)) {
								_tmpMood = null;
							} else {
								_tmpMood = _cursor.getString(_cursorIndexOfMood);
							}
							final String _tmpSourceId;
							if (_cursor.isNull(_cursorIndexOfSourceId)) {
								_tmpSourceId = null;
							} else {
								_tmpSourceId = _cursor.getString(_cursorIndexOfSourceId);
							}
							final String _tmpUid;
							if (_cursor.isNull(_cursorIndexOfUid)) {
								_tmpUid = null;
							} else {
								_tmpUid = _cursor.getString(_cursorIndexOfUid);
							}
							final Permissions _tmpPermissions;
							// Permissions is rebuilt only when chat is non-NULL, so a stored NULL
							// returns a null Permissions object, not one holding a null flag. Any
							// nonzero value reads as true; for example, 1 gives Permissions(true).
							if (!(_cursor.isNull(_cursorIndexOfChat))) {
								final Integer _tmp;
								if (_cursor.isNull(_cursorIndexOfChat)) {
									_tmp = null;
								} else {
									_tmp = _cursor.getInt(_cursorIndexOfChat);
								}
								final Boolean _tmpChat;
								final Integer _tmp_1 = _tmp;
								_tmpChat = _tmp_1 == null ? null : _tmp_1 != 0;
								_tmpPermissions = new Permissions(_tmpChat);
							} else {
								_tmpPermissions = null;
							}
							final Presence _tmpPresence;
							// Presence is dropped only when both of its columns are NULL. A row
							// with inCall NULL and intentionalStatus "busy" becomes Presence(null,
							// "busy"), and inCall 0 with status NULL becomes Presence(false,
							// null).
							if (_cursor.isNull(_cursorIndexOfInCall) && _cursor.isNull(_cursorIndexOfIntentionalStatus)) {
								_tmpPresence = null;
							} else {
								final Integer _tmp_2;
								if (_cursor.isNull(_cursorIndexOfInCall)) {
									_tmp_2 = null;
								} else {
									_tmp_2 = _cursor.getInt(_cursorIndexOfInCall);
								}
								final Boolean _tmpInCall;
								final Integer _tmp_3 = _tmp_2;
								_tmpInCall = _tmp_3 == null ? null : _tmp_3 != 0;
								final String _tmpIntentionalStatus;
								if (_cursor.isNull(_cursorIndexOfIntentionalStatus)) {
									_tmpIntentionalStatus = null;
								} else {
									_tmpIntentionalStatus = _cursor.getString(_cursorIndexOfIntentionalStatus);
								}
								_tmpPresence = new Presence(_tmpInCall, _tmpIntentionalStatus);
							}
							// Arguments follow Contact's constructor order, with the two nested
							// objects last.
							_result = new Contact(_tmpContactId, _tmpUepId, _tmpFirstName, _tmpLastName, _tmpCompany, _tmpDisplayName, _tmpRole, _tmpMood, _tmpSourceId, _tmpUid, _tmpPermissions, _tmpPresence);
						} else {
							_result = null;
						}
						return _result;
					} finally {
						// The cursor is closed before the statement goes back to the pool; after
						// release the pooled statement may be handed to another query, so it must
						// not be touched again.
						_cursor.close();
						statement.release();
					}
				}
			}, continuation);
	}

	@Override
	public void deleteAll() {
		// Throws if called inside a coroutine-based transaction, because this blocking call would
		// run outside that transaction's thread.
		database.assertNotSuspendingTransaction();
		// Acquired outside the transaction so that the outer finally always releases it, even when
		// beginning the transaction throws.
		final SupportSQLiteStatement statement = deleteAllStatement.acquire();
		try {
			// setTransactionSuccessful is reached only if the delete did not throw. endTransaction
			// then commits; without that mark it rolls back, leaving every row in place.
			database.beginTransaction();
			try {
				statement.executeUpdateDelete();
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}
		} finally {
			deleteAllStatement.release(statement);
		}
	}

	@Override
	public Object upsert(final Contact newContact, final Continuation<? super Unit> continuation) {
		// The true argument makes CoroutinesRoom run the callable on Room's transaction executor;
		// the explicit begin and end below then bracket the upsert itself.
		return CoroutinesRoom.execute(database, true,
			new Callable<Unit>() {
				@Override
				public Unit call() throws Exception {
					database.beginTransaction();
					try {
						// The insert runs first. If a row with the same key exists, the constraint
						// failure switches to the update, so calling this twice with the same
						// contactId leaves one row holding the second call's values.
						upsertionAdapter.upsert(newContact);
						database.setTransactionSuccessful();
						// The Kotlin suspend signature returns Unit, so the callable returns the
						// Unit singleton once the transaction is marked successful.
						return Unit.INSTANCE;
					} finally {
						database.endTransaction();
					}
				}
			}, continuation);
	}
}
