/*
 * Maps rows of the contacts table to ContactEntity objects and back for Room, with one suspending
 * write and two suspending single-row lookups. The constructor builds the statement adapters once.
 * Each adapter binds the same 26 columns in one fixed order, flattens the entity's nullable
 * presence object into columns 15 to 26, and turns its capability list into a String through the
 * shared Converters instance. upsertContact runs the upsert adapter inside a transaction it opens
 * itself. getContactById and getContactByMatrixId bind one key, run SELECT * outside any
 * transaction and rebuild at most one entity from the first row. Reads reverse the writes: stored
 * integers become booleans, and the presence comes back null only when all twelve of its columns
 * are NULL.
 */
package app.contacts;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityUpsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evrizo.mobile.android.database.Converters;
import com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTOWithActivityDTOFields;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import entity.ContactEntity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class EvrizoCoreContactDaoImpl implements EvrizoCoreContactDao {
  // Serves two roles: it backs the three statement adapters, and it runs every query and
  // transaction in the methods below.
  private final RoomDatabase __db;

  // Writes one entity with SQLite's OR REPLACE conflict rule. If a row with the same contactId, or
  // with any other unique value, already exists, SQLite deletes it and inserts the new row. It
  // does not merge the two, so the whole row comes from the entity being written.
  private final EntityInsertionAdapter<ContactEntity> __insertionAdapterOfContactEntity;

  // Updates the row whose contactId matches the entity. Its OR REPLACE clause means that if the
  // new values collide with another row's unique value, SQLite deletes that other row before the
  // update is applied.
  private final EntityDeletionOrUpdateAdapter<ContactEntity> __updateAdapterOfContactEntity;

  // Pairs a plain INSERT with a plain UPDATE, both without conflict clauses. upsertContact writes
  // through this adapter, so an existing row is changed in place rather than deleted and inserted
  // again.
  private final EntityUpsertionAdapter<ContactEntity> __upsertionAdapterOfContactEntity;

  // One instance is shared by every bind method and both readers. It converts the presence
  // capability list to the String kept in the capabilities column and converts that text back into
  // a list on read.
  private final Converters __converters = new Converters();

  // Only builds the adapter objects. None of their SQL runs until a DAO method calls into an
  // adapter, so constructing the DAO does no database work.
  public EvrizoCoreContactDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactEntity = new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The column list, the 26 placeholders and the bind indexes 1 to 26 below must stay in
        // step. Adding or reordering a column means changing this string, every bind method in
        // this class and the cursor reads in both queries.
        return "INSERT OR REPLACE INTO `evrizo_core_contacts` (`contactId`,`collaboration`,`company`,`contactStatus`,`firstname`,`lastName`,`image`,`incall`,`inlist`,`preferredNumber`,`type`,`vcard`,`matrixId`,`modifiedAt`,`activityAccess`,`futurePresenceAccess`,`noteAccess`,`roleAccess`,`isAvailable`,`capabilities`,`isIdle`,`role`,`note`,`activityAvailable`,`activityExpiration`,`activityId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 26 from one entity. Every index is bound on every path, including
      // explicit NULLs, so nothing bound for an earlier entity on a reused statement can remain in
      // the row being written.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactEntity entity) {
        // contactId is the key column and is bound with no null check. Every entity passed in must
        // carry a non-null id.
        statement.bindString(1, entity.getContactId());
                // collaboration is a nullable Boolean stored as a three-state integer: null
                // becomes SQL NULL, true becomes 1 and false becomes 0. Reading it back with a
                // NULL check keeps those three states apart.
                final Boolean _tmp;
                _tmp = entity.getCollaboration();
                final Integer _tmpCollaboration;
                if (_tmp == null) {
                  _tmpCollaboration = null;
                } else {
                  _tmpCollaboration = _tmp ? 1 : 0;
                }
                if (_tmpCollaboration == null) {
                  statement.bindNull(2);
                } else {
                  statement.bindLong(2, _tmpCollaboration);
                }
                // Nullable text fields such as company, contactStatus and the two name fields are
                // written as SQL NULL when absent. They are never stored as an empty string, so on
                // read a null stays null and an empty string stays empty.
                if (entity.getCompany() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindString(3, entity.getCompany());
                }
                if (entity.getContactStatus() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindString(4, entity.getContactStatus());
                }
                if (entity.getFirstname() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindString(5, entity.getFirstname());
                }
                if (entity.getLastName() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindString(6, entity.getLastName());
                }
                // image is a primitive int and is always bound as an integer. This column has no
                // NULL path on write.
                statement.bindLong(7, entity.getImage());
                final int _tmp_1;
                // incall and inlist are non-null booleans, so they are always stored as 0 or 1.
                // The reader treats any non-zero value as true.
                _tmp_1 = entity.getIncall() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getInlist() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getPreferredNumber() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindString(10, entity.getPreferredNumber());
                }
                if (entity.getType() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindString(11, entity.getType());
                }
                // vcard, like image, is a primitive int and is always bound.
                statement.bindLong(12, entity.getVcard());
                if (entity.getMatrixId() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindString(13, entity.getMatrixId());
                }
                // modifiedAt is a nullable Long. Null is stored as SQL NULL, and any other value
                // is stored as the same 64-bit integer.
                if (entity.getModifiedAt() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindLong(14, entity.getModifiedAt());
                }
                // The presence object is read once into a local, so the null test and all twelve
                // field reads use the same instance.
                final PresenceDTOWithActivityDTOFields _tmpPresence = entity.getPresence();
                if (_tmpPresence != null) {
                  // The four access fields in columns 15 to 18 are nullable strings and follow the
                  // same rule as the top-level text fields: null becomes NULL.
                  if (_tmpPresence.getActivityAccess() == null) {
                    statement.bindNull(15);
                  } else {
                    statement.bindString(15, _tmpPresence.getActivityAccess());
                  }
                  if (_tmpPresence.getFuturePresenceAccess() == null) {
                    statement.bindNull(16);
                  } else {
                    statement.bindString(16, _tmpPresence.getFuturePresenceAccess());
                  }
                  if (_tmpPresence.getNoteAccess() == null) {
                    statement.bindNull(17);
                  } else {
                    statement.bindString(17, _tmpPresence.getNoteAccess());
                  }
                  if (_tmpPresence.getRoleAccess() == null) {
                    statement.bindNull(18);
                  } else {
                    statement.bindString(18, _tmpPresence.getRoleAccess());
                  }
                  // isAvailable is a primitive boolean, so whenever a presence object exists,
                  // column 19 holds 0 or 1 and never NULL. For example, a presence with every
                  // nullable field null and isAvailable false is stored with 0 here. The reader
                  // then sees one non-NULL presence column and rebuilds a presence object instead
                  // of returning null.
                  final int _tmp_3;
                  _tmp_3 = _tmpPresence.isAvailable() ? 1 : 0;
                  statement.bindLong(19, _tmp_3);
                  // A null capability list is stored as NULL without calling the converter. Any
                  // other list, including an empty one, goes through Converters.toJsonString, and
                  // whatever String it returns is stored.
                  final String _tmp_4;
                  if (_tmpPresence.getCapabilities() == null) {
                    _tmp_4 = null;
                  } else {
                    _tmp_4 = __converters.toJsonString(_tmpPresence.getCapabilities());
                  }
                  if (_tmp_4 == null) {
                    statement.bindNull(20);
                  } else {
                    statement.bindString(20, _tmp_4);
                  }
                  // isIdle is a nullable Boolean and uses the same null/1/0 mapping as
                  // collaboration.
                  final Boolean _tmp_5;
                  _tmp_5 = _tmpPresence.isIdle();
                  final Integer _tmpIsIdle;
                  if (_tmp_5 == null) {
                    _tmpIsIdle = null;
                  } else {
                    _tmpIsIdle = _tmp_5 ? 1 : 0;
                  }
                  if (_tmpIsIdle == null) {
                    statement.bindNull(21);
                  } else {
                    statement.bindLong(21, _tmpIsIdle);
                  }
                  if (_tmpPresence.getRole() == null) {
                    statement.bindNull(22);
                  } else {
                    statement.bindString(22, _tmpPresence.getRole());
                  }
                  if (_tmpPresence.getNote() == null) {
                    statement.bindNull(23);
                  } else {
                    statement.bindString(23, _tmpPresence.getNote());
                  }
                  // activityAvailable is another nullable Boolean stored as NULL, 1 or 0.
                  final Boolean _tmp_6;
                  _tmp_6 = _tmpPresence.getActivityAvailable();
                  final Integer _tmpActivityAvailable;
                  if (_tmp_6 == null) {
                    _tmpActivityAvailable = null;
                  } else {
                    _tmpActivityAvailable = _tmp_6 ? 1 : 0;
                  }
                  if (_tmpActivityAvailable == null) {
                    statement.bindNull(24);
                  } else {
                    statement.bindLong(24, _tmpActivityAvailable);
                  }
                  // activityExpiration is stored exactly as the String the presence holds. The
                  // database does not parse or convert it.
                  if (_tmpPresence.getActivityExpiration() == null) {
                    statement.bindNull(25);
                  } else {
                    statement.bindString(25, _tmpPresence.getActivityExpiration());
                  }
                  if (_tmpPresence.getActivityId() == null) {
                    statement.bindNull(26);
                  } else {
                    statement.bindString(26, _tmpPresence.getActivityId());
                  }
                } else {
                  // With no presence object, all twelve presence columns, including isAvailable,
                  // are set to NULL. On read this is the only case in which the presence comes
                  // back as null, so a null presence survives a write and read unchanged.
                  statement.bindNull(15);
                  statement.bindNull(16);
                  statement.bindNull(17);
                  statement.bindNull(18);
                  statement.bindNull(19);
                  statement.bindNull(20);
                  statement.bindNull(21);
                  statement.bindNull(22);
                  statement.bindNull(23);
                  statement.bindNull(24);
                  statement.bindNull(25);
                  statement.bindNull(26);
                }
      }
    };
    // Builds the standalone update adapter. Its bind method repeats the insert bindings and then
    // adds the key for the WHERE clause.
    this.__updateAdapterOfContactEntity = new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // The SET list rewrites all 26 columns, contactId included. The row is found by the 27th
        // placeholder, bound to the same contactId, so this statement cannot change a row's key.
        return "UPDATE OR REPLACE `evrizo_core_contacts` SET `contactId` = ?,`collaboration` = ?,`company` = ?,`contactStatus` = ?,`firstname` = ?,`lastName` = ?,`image` = ?,`incall` = ?,`inlist` = ?,`preferredNumber` = ?,`type` = ?,`vcard` = ?,`matrixId` = ?,`modifiedAt` = ?,`activityAccess` = ?,`futurePresenceAccess` = ?,`noteAccess` = ?,`roleAccess` = ?,`isAvailable` = ?,`capabilities` = ?,`isIdle` = ?,`role` = ?,`note` = ?,`activityAvailable` = ?,`activityExpiration` = ?,`activityId` = ? WHERE `contactId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactEntity entity) {
        // Indexes 1 to 26 are bound exactly as in the insertion adapter. A change to one bind
        // method must be copied to all four.
        statement.bindString(1, entity.getContactId());
                final Boolean _tmp;
                _tmp = entity.getCollaboration();
                final Integer _tmpCollaboration;
                if (_tmp == null) {
                  _tmpCollaboration = null;
                } else {
                  _tmpCollaboration = _tmp ? 1 : 0;
                }
                if (_tmpCollaboration == null) {
                  statement.bindNull(2);
                } else {
                  statement.bindLong(2, _tmpCollaboration);
                }
                if (entity.getCompany() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindString(3, entity.getCompany());
                }
                if (entity.getContactStatus() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindString(4, entity.getContactStatus());
                }
                if (entity.getFirstname() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindString(5, entity.getFirstname());
                }
                if (entity.getLastName() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindString(6, entity.getLastName());
                }
                statement.bindLong(7, entity.getImage());
                final int _tmp_1;
                _tmp_1 = entity.getIncall() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getInlist() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getPreferredNumber() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindString(10, entity.getPreferredNumber());
                }
                if (entity.getType() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindString(11, entity.getType());
                }
                statement.bindLong(12, entity.getVcard());
                if (entity.getMatrixId() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindString(13, entity.getMatrixId());
                }
                if (entity.getModifiedAt() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindLong(14, entity.getModifiedAt());
                }
                // Null presence handling matches the insert path: a missing presence clears all
                // twelve presence columns of the updated row.
                final PresenceDTOWithActivityDTOFields _tmpPresence = entity.getPresence();
                if (_tmpPresence != null) {
                  if (_tmpPresence.getActivityAccess() == null) {
                    statement.bindNull(15);
                  } else {
                    statement.bindString(15, _tmpPresence.getActivityAccess());
                  }
                  if (_tmpPresence.getFuturePresenceAccess() == null) {
                    statement.bindNull(16);
                  } else {
                    statement.bindString(16, _tmpPresence.getFuturePresenceAccess());
                  }
                  if (_tmpPresence.getNoteAccess() == null) {
                    statement.bindNull(17);
                  } else {
                    statement.bindString(17, _tmpPresence.getNoteAccess());
                  }
                  if (_tmpPresence.getRoleAccess() == null) {
                    statement.bindNull(18);
                  } else {
                    statement.bindString(18, _tmpPresence.getRoleAccess());
                  }
                  final int _tmp_3;
                  _tmp_3 = _tmpPresence.isAvailable() ? 1 : 0;
                  statement.bindLong(19, _tmp_3);
                  final String _tmp_4;
                  // The capability list goes through the same shared converter as on insert, so
                  // rows written by either path hold the same text for equal lists.
                  if (_tmpPresence.getCapabilities() == null) {
                    _tmp_4 = null;
                  } else {
                    _tmp_4 = __converters.toJsonString(_tmpPresence.getCapabilities());
                  }
                  if (_tmp_4 == null) {
                    statement.bindNull(20);
                  } else {
                    statement.bindString(20, _tmp_4);
                  }
                  final Boolean _tmp_5;
                  _tmp_5 = _tmpPresence.isIdle();
                  final Integer _tmpIsIdle;
                  if (_tmp_5 == null) {
                    _tmpIsIdle = null;
                  } else {
                    _tmpIsIdle = _tmp_5 ? 1 : 0;
                  }
                  if (_tmpIsIdle == null) {
                    statement.bindNull(21);
                  } else {
                    statement.bindLong(21, _tmpIsIdle);
                  }
                  if (_tmpPresence.getRole() == null) {
                    statement.bindNull(22);
                  } else {
                    statement.bindString(22, _tmpPresence.getRole());
                  }
                  if (_tmpPresence.getNote() == null) {
                    statement.bindNull(23);
                  } else {
                    statement.bindString(23, _tmpPresence.getNote());
                  }
                  final Boolean _tmp_6;
                  _tmp_6 = _tmpPresence.getActivityAvailable();
                  final Integer _tmpActivityAvailable;
                  if (_tmp_6 == null) {
                    _tmpActivityAvailable = null;
                  } else {
                    _tmpActivityAvailable = _tmp_6 ? 1 : 0;
                  }
                  if (_tmpActivityAvailable == null) {
                    statement.bindNull(24);
                  } else {
                    statement.bindLong(24, _tmpActivityAvailable);
                  }
                  if (_tmpPresence.getActivityExpiration() == null) {
                    statement.bindNull(25);
                  } else {
                    statement.bindString(25, _tmpPresence.getActivityExpiration());
                  }
                  if (_tmpPresence.getActivityId() == null) {
                    statement.bindNull(26);
                  } else {
                    statement.bindString(26, _tmpPresence.getActivityId());
                  }
                } else {
                  // Binding NULL here overwrites whatever presence the stored row had. Updating an
                  // entity without a presence erases the stored presence, including its
                  // isAvailable value.
                  statement.bindNull(15);
                  statement.bindNull(16);
                  statement.bindNull(17);
                  statement.bindNull(18);
                  statement.bindNull(19);
                  statement.bindNull(20);
                  statement.bindNull(21);
                  statement.bindNull(22);
                  statement.bindNull(23);
                  statement.bindNull(24);
                  statement.bindNull(25);
                  statement.bindNull(26);
                }
                // Placeholder 27 is the WHERE key. If no stored row has this contactId, the UPDATE
                // changes zero rows and adds nothing.
                statement.bindString(27, entity.getContactId());
      }
    };
    // Room's upsertion adapter runs the INSERT first. When the INSERT fails with a uniqueness
    // constraint error, it runs the UPDATE for the same entity; other failures are not caught. An
    // existing contact is therefore updated and a new one inserted, without the delete-and-insert
    // that OR REPLACE performs.
    this.__upsertionAdapterOfContactEntity = new EntityUpsertionAdapter<ContactEntity>(new EntityInsertionAdapter<ContactEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // This INSERT has no conflict clause, so an existing contactId makes it fail instead of
        // replacing the row. That failure is what sends the upsert on to the UPDATE.
        return "INSERT INTO `evrizo_core_contacts` (`contactId`,`collaboration`,`company`,`contactStatus`,`firstname`,`lastName`,`image`,`incall`,`inlist`,`preferredNumber`,`type`,`vcard`,`matrixId`,`modifiedAt`,`activityAccess`,`futurePresenceAccess`,`noteAccess`,`roleAccess`,`isAvailable`,`capabilities`,`isIdle`,`role`,`note`,`activityAvailable`,`activityExpiration`,`activityId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // The bindings are identical to the other adapters, so a row written by upsert reads back
      // the same way as one written by the plain insert.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactEntity entity) {
        statement.bindString(1, entity.getContactId());
                final Boolean _tmp;
                _tmp = entity.getCollaboration();
                final Integer _tmpCollaboration;
                if (_tmp == null) {
                  _tmpCollaboration = null;
                } else {
                  _tmpCollaboration = _tmp ? 1 : 0;
                }
                if (_tmpCollaboration == null) {
                  statement.bindNull(2);
                } else {
                  statement.bindLong(2, _tmpCollaboration);
                }
                if (entity.getCompany() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindString(3, entity.getCompany());
                }
                if (entity.getContactStatus() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindString(4, entity.getContactStatus());
                }
                if (entity.getFirstname() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindString(5, entity.getFirstname());
                }
                if (entity.getLastName() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindString(6, entity.getLastName());
                }
                // image and vcard are bound as integers on this path too. Every stored row carries
                // non-NULL values in those two columns.
                statement.bindLong(7, entity.getImage());
                final int _tmp_1;
                _tmp_1 = entity.getIncall() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getInlist() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getPreferredNumber() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindString(10, entity.getPreferredNumber());
                }
                if (entity.getType() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindString(11, entity.getType());
                }
                statement.bindLong(12, entity.getVcard());
                if (entity.getMatrixId() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindString(13, entity.getMatrixId());
                }
                if (entity.getModifiedAt() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindLong(14, entity.getModifiedAt());
                }
                // The same all-NULL rule for a missing presence applies here, so an upsert also
                // clears a stored presence when the entity has none.
                final PresenceDTOWithActivityDTOFields _tmpPresence = entity.getPresence();
                if (_tmpPresence != null) {
                  if (_tmpPresence.getActivityAccess() == null) {
                    statement.bindNull(15);
                  } else {
                    statement.bindString(15, _tmpPresence.getActivityAccess());
                  }
                  if (_tmpPresence.getFuturePresenceAccess() == null) {
                    statement.bindNull(16);
                  } else {
                    statement.bindString(16, _tmpPresence.getFuturePresenceAccess());
                  }
                  if (_tmpPresence.getNoteAccess() == null) {
                    statement.bindNull(17);
                  } else {
                    statement.bindString(17, _tmpPresence.getNoteAccess());
                  }
                  if (_tmpPresence.getRoleAccess() == null) {
                    statement.bindNull(18);
                  } else {
                    statement.bindString(18, _tmpPresence.getRoleAccess());
                  }
                  final int _tmp_3;
                  _tmp_3 = _tmpPresence.isAvailable() ? 1 : 0;
                  statement.bindLong(19, _tmp_3);
                  final String _tmp_4;
                  if (_tmpPresence.getCapabilities() == null) {
                    _tmp_4 = null;
                  } else {
                    // The converter is called on the insert attempt and again if the upsert falls
                    // back to the update. A list is converted once per statement that gets bound.
                    _tmp_4 = __converters.toJsonString(_tmpPresence.getCapabilities());
                  }
                  if (_tmp_4 == null) {
                    statement.bindNull(20);
                  } else {
                    statement.bindString(20, _tmp_4);
                  }
                  final Boolean _tmp_5;
                  _tmp_5 = _tmpPresence.isIdle();
                  final Integer _tmpIsIdle;
                  if (_tmp_5 == null) {
                    _tmpIsIdle = null;
                  } else {
                    _tmpIsIdle = _tmp_5 ? 1 : 0;
                  }
                  if (_tmpIsIdle == null) {
                    statement.bindNull(21);
                  } else {
                    statement.bindLong(21, _tmpIsIdle);
                  }
                  if (_tmpPresence.getRole() == null) {
                    statement.bindNull(22);
                  } else {
                    statement.bindString(22, _tmpPresence.getRole());
                  }
                  if (_tmpPresence.getNote() == null) {
                    statement.bindNull(23);
                  } else {
                    statement.bindString(23, _tmpPresence.getNote());
                  }
                  final Boolean _tmp_6;
                  _tmp_6 = _tmpPresence.getActivityAvailable();
                  final Integer _tmpActivityAvailable;
                  if (_tmp_6 == null) {
                    _tmpActivityAvailable = null;
                  } else {
                    _tmpActivityAvailable = _tmp_6 ? 1 : 0;
                  }
                  if (_tmpActivityAvailable == null) {
                    statement.bindNull(24);
                  } else {
                    statement.bindLong(24, _tmpActivityAvailable);
                  }
                  if (_tmpPresence.getActivityExpiration() == null) {
                    statement.bindNull(25);
                  } else {
                    statement.bindString(25, _tmpPresence.getActivityExpiration());
                  }
                  if (_tmpPresence.getActivityId() == null) {
                    statement.bindNull(26);
                  } else {
                    statement.bindString(26, _tmpPresence.getActivityId());
                  }
                } else {
                  // All twelve presence columns are bound to NULL, including the isAvailable
                  // column 19.
                  statement.bindNull(15);
                  statement.bindNull(16);
                  statement.bindNull(17);
                  statement.bindNull(18);
                  statement.bindNull(19);
                  statement.bindNull(20);
                  statement.bindNull(21);
                  statement.bindNull(22);
                  statement.bindNull(23);
                  statement.bindNull(24);
                  statement.bindNull(25);
                  statement.bindNull(26);
                }
      }
    }, new EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
      // This is the fallback half of the upsert. It has no OR REPLACE, so a uniqueness conflict
      // caused by its new values makes it fail instead of deleting the other row.
      @Override
      @NonNull
      protected String createQuery() {
        // Like the standalone update, it sets contactId to itself and matches on it in the WHERE
        // clause. This UPDATE only runs after the INSERT has hit a uniqueness conflict.
        return "UPDATE `evrizo_core_contacts` SET `contactId` = ?,`collaboration` = ?,`company` = ?,`contactStatus` = ?,`firstname` = ?,`lastName` = ?,`image` = ?,`incall` = ?,`inlist` = ?,`preferredNumber` = ?,`type` = ?,`vcard` = ?,`matrixId` = ?,`modifiedAt` = ?,`activityAccess` = ?,`futurePresenceAccess` = ?,`noteAccess` = ?,`roleAccess` = ?,`isAvailable` = ?,`capabilities` = ?,`isIdle` = ?,`role` = ?,`note` = ?,`activityAvailable` = ?,`activityExpiration` = ?,`activityId` = ? WHERE `contactId` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContactEntity entity) {
        // Bindings 1 to 26 mirror the INSERT above, so the updated row ends up holding exactly
        // what a fresh insert would have written.
        statement.bindString(1, entity.getContactId());
                final Boolean _tmp;
                _tmp = entity.getCollaboration();
                final Integer _tmpCollaboration;
                if (_tmp == null) {
                  _tmpCollaboration = null;
                } else {
                  _tmpCollaboration = _tmp ? 1 : 0;
                }
                if (_tmpCollaboration == null) {
                  statement.bindNull(2);
                } else {
                  statement.bindLong(2, _tmpCollaboration);
                }
                if (entity.getCompany() == null) {
                  statement.bindNull(3);
                } else {
                  statement.bindString(3, entity.getCompany());
                }
                if (entity.getContactStatus() == null) {
                  statement.bindNull(4);
                } else {
                  statement.bindString(4, entity.getContactStatus());
                }
                if (entity.getFirstname() == null) {
                  statement.bindNull(5);
                } else {
                  statement.bindString(5, entity.getFirstname());
                }
                if (entity.getLastName() == null) {
                  statement.bindNull(6);
                } else {
                  statement.bindString(6, entity.getLastName());
                }
                statement.bindLong(7, entity.getImage());
                final int _tmp_1;
                _tmp_1 = entity.getIncall() ? 1 : 0;
                statement.bindLong(8, _tmp_1);
                final int _tmp_2;
                _tmp_2 = entity.getInlist() ? 1 : 0;
                statement.bindLong(9, _tmp_2);
                if (entity.getPreferredNumber() == null) {
                  statement.bindNull(10);
                } else {
                  statement.bindString(10, entity.getPreferredNumber());
                }
                if (entity.getType() == null) {
                  statement.bindNull(11);
                } else {
                  statement.bindString(11, entity.getType());
                }
                statement.bindLong(12, entity.getVcard());
                if (entity.getMatrixId() == null) {
                  statement.bindNull(13);
                } else {
                  statement.bindString(13, entity.getMatrixId());
                }
                if (entity.getModifiedAt() == null) {
                  statement.bindNull(14);
                } else {
                  statement.bindLong(14, entity.getModifiedAt());
                }
                final PresenceDTOWithActivityDTOFields _tmpPresence = entity.getPresence();
                if (_tmpPresence != null) {
                  if (_tmpPresence.getActivityAccess() == null) {
                    statement.bindNull(15);
                  } else {
                    statement.bindString(15, _tmpPresence.getActivityAccess());
                  }
                  if (_tmpPresence.getFuturePresenceAccess() == null) {
                    statement.bindNull(16);
                  } else {
                    statement.bindString(16, _tmpPresence.getFuturePresenceAccess());
                  }
                  if (_tmpPresence.getNoteAccess() == null) {
                    statement.bindNull(17);
                  } else {
                    statement.bindString(17, _tmpPresence.getNoteAccess());
                  }
                  if (_tmpPresence.getRoleAccess() == null) {
                    statement.bindNull(18);
                  } else {
                    statement.bindString(18, _tmpPresence.getRoleAccess());
                  }
                  final int _tmp_3;
                  _tmp_3 = _tmpPresence.isAvailable() ? 1 : 0;
                  statement.bindLong(19, _tmp_3);
                  final String _tmp_4;
                  if (_tmpPresence.getCapabilities() == null) {
                    _tmp_4 = null;
                  } else {
                    _tmp_4 = __converters.toJsonString(_tmpPresence.getCapabilities());
                  }
                  if (_tmp_4 == null) {
                    statement.bindNull(20);
                  } else {
                    statement.bindString(20, _tmp_4);
                  }
                  final Boolean _tmp_5;
                  _tmp_5 = _tmpPresence.isIdle();
                  final Integer _tmpIsIdle;
                  if (_tmp_5 == null) {
                    _tmpIsIdle = null;
                  } else {
                    _tmpIsIdle = _tmp_5 ? 1 : 0;
                  }
                  if (_tmpIsIdle == null) {
                    statement.bindNull(21);
                  } else {
                    statement.bindLong(21, _tmpIsIdle);
                  }
                  if (_tmpPresence.getRole() == null) {
                    statement.bindNull(22);
                  } else {
                    statement.bindString(22, _tmpPresence.getRole());
                  }
                  if (_tmpPresence.getNote() == null) {
                    statement.bindNull(23);
                  } else {
                    statement.bindString(23, _tmpPresence.getNote());
                  }
                  final Boolean _tmp_6;
                  _tmp_6 = _tmpPresence.getActivityAvailable();
                  final Integer _tmpActivityAvailable;
                  if (_tmp_6 == null) {
                    _tmpActivityAvailable = null;
                  } else {
                    _tmpActivityAvailable = _tmp_6 ? 1 : 0;
                  }
                  if (_tmpActivityAvailable == null) {
                    statement.bindNull(24);
                  } else {
                    statement.bindLong(24, _tmpActivityAvailable);
                  }
                  if (_tmpPresence.getActivityExpiration() == null) {
                    statement.bindNull(25);
                  } else {
                    statement.bindString(25, _tmpPresence.getActivityExpiration());
                  }
                  if (_tmpPresence.getActivityId() == null) {
                    statement.bindNull(26);
                  } else {
                    statement.bindString(26, _tmpPresence.getActivityId());
                  }
                } else {
                  // When the entity has no presence, the update clears every presence column of
                  // the existing row.
                  statement.bindNull(15);
                  statement.bindNull(16);
                  statement.bindNull(17);
                  statement.bindNull(18);
                  statement.bindNull(19);
                  statement.bindNull(20);
                  statement.bindNull(21);
                  statement.bindNull(22);
                  statement.bindNull(23);
                  statement.bindNull(24);
                  statement.bindNull(25);
                  statement.bindNull(26);
                }
                // Binds the WHERE key, which is the entity's own contactId, the same value as at
                // index 1.
                statement.bindString(27, entity.getContactId());
      }
    });
  }

  // Returns an empty list, so the database supplies no converter instance to this DAO. The
  // Converters object used here is the one created in the field initializer.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<java.lang.Class<?>>emptyList();
  }

  // This is the Kotlin suspend shape of the method: it returns the result directly or the
  // coroutine suspension marker, and it resumes $completion with Unit once the write finishes. The
  // true flag tells CoroutinesRoom.execute that the callable runs in a transaction.
  @Override
  public Object upsertContact(final ContactEntity contact,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The upsert can run two statements, an INSERT and then an UPDATE. Wrapping them in one
        // transaction makes them commit or roll back together.
        __db.beginTransaction();
        try {
          // If the insert fails for a reason other than uniqueness, or the fallback update fails,
          // the exception leaves here. setTransactionSuccessful is then never reached.
          __upsertionAdapterOfContactEntity.upsert(contact);
          // The transaction is marked successful only after the upsert returns, so the commit
          // happens only on a completed write.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // endTransaction runs on every path. It commits when the transaction was marked
          // successful and rolls back otherwise, for example after an exception thrown by the
          // upsert.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Looks up one contact by its key and returns the entity, or null when no row matches. It runs
  // outside any transaction because the false flag is passed to CoroutinesRoom.execute.
  @Override
  public Object getContactById(final String contactId,
      final Continuation<? super ContactEntity> $completion) {
    final String _sql = "SELECT * FROM evrizo_core_contacts WHERE contactId = ?";
    // Takes a query object from Room's pool with one argument slot. It is released in the finally
    // block after the cursor is closed and must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is index 1. It is bound before execute is called, so the callable
    // only runs the query it was given.
    _statement.bindString(_argIndex, contactId);
    // CoroutinesRoom.execute receives this signal and cancels it when the calling coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContactEntity>() {
      @Override
      @Nullable
      public ContactEntity call() throws Exception {
        // Runs the bound query and returns a cursor, which the finally block closes on every path.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Every column index is resolved by name before the first row is read. A missing column
          // throws even when no row matches, and the table's physical column order does not matter
          // for SELECT *.
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfCollaboration = CursorUtil.getColumnIndexOrThrow(_cursor, "collaboration");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfContactStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "contactStatus");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfIncall = CursorUtil.getColumnIndexOrThrow(_cursor, "incall");
          final int _cursorIndexOfInlist = CursorUtil.getColumnIndexOrThrow(_cursor, "inlist");
          final int _cursorIndexOfPreferredNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVcard = CursorUtil.getColumnIndexOrThrow(_cursor, "vcard");
          final int _cursorIndexOfMatrixId = CursorUtil.getColumnIndexOrThrow(_cursor, "matrixId");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfActivityAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "activityAccess");
          final int _cursorIndexOfFuturePresenceAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "futurePresenceAccess");
          final int _cursorIndexOfNoteAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "noteAccess");
          final int _cursorIndexOfRoleAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "roleAccess");
          final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAvailable");
          final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
          final int _cursorIndexOfIsIdle = CursorUtil.getColumnIndexOrThrow(_cursor, "isIdle");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfActivityAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "activityAvailable");
          final int _cursorIndexOfActivityExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "activityExpiration");
          final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
          final ContactEntity _result;
          // Only the first row is mapped. An empty result returns null instead of throwing, so
          // callers must handle the null.
          if (_cursor.moveToFirst()) {
            final String _tmpContactId;
            // contactId is read without a NULL check, matching the write side, which always binds
            // a non-null id.
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
            final Boolean _tmpCollaboration;
            // A nullable integer column is read in two steps: NULL becomes null, otherwise the int
            // is compared with 0. Stored values 1 and 2 both read back as true, and 0 reads back
            // as false.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCollaboration)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCollaboration);
            }
            if (_tmp == null) {
              _tmpCollaboration = null;
            } else {
              _tmpCollaboration = _tmp != 0;
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpContactStatus;
            if (_cursor.isNull(_cursorIndexOfContactStatus)) {
              _tmpContactStatus = null;
            } else {
              _tmpContactStatus = _cursor.getString(_cursorIndexOfContactStatus);
            }
            final String _tmpFirstname;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstname = null;
            } else {
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final int _tmpImage;
            // image and vcard are read as plain ints without a NULL check, consistent with their
            // primitive fields.
            _tmpImage = _cursor.getInt(_cursorIndexOfImage);
            final boolean _tmpIncall;
            final int _tmp_1;
            // Any non-zero value is true, so the 0/1 encoding used on write round-trips exactly.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIncall);
            _tmpIncall = _tmp_1 != 0;
            final boolean _tmpInlist;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInlist);
            _tmpInlist = _tmp_2 != 0;
            final String _tmpPreferredNumber;
            if (_cursor.isNull(_cursorIndexOfPreferredNumber)) {
              _tmpPreferredNumber = null;
            } else {
              _tmpPreferredNumber = _cursor.getString(_cursorIndexOfPreferredNumber);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final int _tmpVcard;
            _tmpVcard = _cursor.getInt(_cursorIndexOfVcard);
            final String _tmpMatrixId;
            if (_cursor.isNull(_cursorIndexOfMatrixId)) {
              _tmpMatrixId = null;
            } else {
              _tmpMatrixId = _cursor.getString(_cursorIndexOfMatrixId);
            }
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              // modifiedAt is read as a 64-bit long, so values written with bindLong come back
              // unchanged.
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            // The embedded presence is null only when all of its columns are null.
            final PresenceDTOWithActivityDTOFields _tmpPresence;
            // Any single non-NULL presence column is enough to build a presence object. The other
            // presence fields can still come back null inside it.
            if (!(_cursor.isNull(_cursorIndexOfActivityAccess) && _cursor.isNull(_cursorIndexOfFuturePresenceAccess) && _cursor.isNull(_cursorIndexOfNoteAccess) && _cursor.isNull(_cursorIndexOfRoleAccess) && _cursor.isNull(_cursorIndexOfIsAvailable) && _cursor.isNull(_cursorIndexOfCapabilities) && _cursor.isNull(_cursorIndexOfIsIdle) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfActivityAvailable) && _cursor.isNull(_cursorIndexOfActivityExpiration) && _cursor.isNull(_cursorIndexOfActivityId))) {
              final String _tmpActivityAccess;
              if (_cursor.isNull(_cursorIndexOfActivityAccess)) {
                _tmpActivityAccess = null;
              } else {
                _tmpActivityAccess = _cursor.getString(_cursorIndexOfActivityAccess);
              }
              final String _tmpFuturePresenceAccess;
              if (_cursor.isNull(_cursorIndexOfFuturePresenceAccess)) {
                _tmpFuturePresenceAccess = null;
              } else {
                _tmpFuturePresenceAccess = _cursor.getString(_cursorIndexOfFuturePresenceAccess);
              }
              final String _tmpNoteAccess;
              if (_cursor.isNull(_cursorIndexOfNoteAccess)) {
                _tmpNoteAccess = null;
              } else {
                _tmpNoteAccess = _cursor.getString(_cursorIndexOfNoteAccess);
              }
              final String _tmpRoleAccess;
              if (_cursor.isNull(_cursorIndexOfRoleAccess)) {
                _tmpRoleAccess = null;
              } else {
                _tmpRoleAccess = _cursor.getString(_cursorIndexOfRoleAccess);
              }
              final boolean _tmpIsAvailable;
              final int _tmp_3;
              // isAvailable becomes a primitive boolean using the same non-zero rule. Inside a
              // rebuilt presence it always has a true or false value.
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAvailable);
              _tmpIsAvailable = _tmp_3 != 0;
              final List<String> _tmpCapabilities;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfCapabilities)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfCapabilities);
              }
              if (_tmp_4 == null) {
                _tmpCapabilities = null;
              } else {
                // The capability text is converted back with the same shared converter. A NULL
                // column yields a null list without calling the converter at all.
                _tmpCapabilities = __converters.fromJsonString(_tmp_4);
              }
              final Boolean _tmpIsIdle;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfIsIdle)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsIdle);
              }
              if (_tmp_5 == null) {
                _tmpIsIdle = null;
              } else {
                _tmpIsIdle = _tmp_5 != 0;
              }
              final String _tmpRole;
              if (_cursor.isNull(_cursorIndexOfRole)) {
                _tmpRole = null;
              } else {
                _tmpRole = _cursor.getString(_cursorIndexOfRole);
              }
              final String _tmpNote;
              if (_cursor.isNull(_cursorIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
              }
              final Boolean _tmpActivityAvailable;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfActivityAvailable)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfActivityAvailable);
              }
              if (_tmp_6 == null) {
                _tmpActivityAvailable = null;
              } else {
                _tmpActivityAvailable = _tmp_6 != 0;
              }
              final String _tmpActivityExpiration;
              if (_cursor.isNull(_cursorIndexOfActivityExpiration)) {
                _tmpActivityExpiration = null;
              } else {
                _tmpActivityExpiration = _cursor.getString(_cursorIndexOfActivityExpiration);
              }
              final String _tmpActivityId;
              if (_cursor.isNull(_cursorIndexOfActivityId)) {
                _tmpActivityId = null;
              } else {
                _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
              }
              // The arguments are positional and must follow the constructor's parameter order.
              // Several neighbours are Strings, so swapping two of them would compile and silently
              // mix up the fields.
              _tmpPresence = new PresenceDTOWithActivityDTOFields(_tmpActivityAccess, _tmpFuturePresenceAccess, _tmpNoteAccess, _tmpRoleAccess, _tmpIsAvailable, _tmpCapabilities, _tmpIsIdle, _tmpRole, _tmpNote, _tmpActivityAvailable, _tmpActivityExpiration, _tmpActivityId);
            } else {
              _tmpPresence = null;
            }
            // Fifteen positional arguments: the fourteen top-level columns followed by the
            // presence object, which may be null.
            _result = new ContactEntity(_tmpContactId,_tmpCollaboration,_tmpCompany,_tmpContactStatus,_tmpFirstname,_tmpLastName,_tmpImage,_tmpIncall,_tmpInlist,_tmpPreferredNumber,_tmpType,_tmpVcard,_tmpMatrixId,_tmpModifiedAt,_tmpPresence);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed before the query object is returned to the pool. Because both
          // steps sit in the finally block, a failure while mapping the row still frees them.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Has the same shape as getContactById but matches on matrixId. The mapping code below is a
  // copy, so changes to the column set must be made in both places.
  @Override
  public Object getContactByMatrixId(final String matrixId,
      final Continuation<? super ContactEntity> $completion) {
    // matrixId carries no uniqueness rule in this DAO, and the query has no ORDER BY. If several
    // rows share a matrixId, which one is returned depends on the order SQLite yields them.
    final String _sql = "SELECT * FROM evrizo_core_contacts WHERE matrixId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, matrixId);
    // Created and handed to execute in the same way as in getContactById.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContactEntity>() {
      @Override
      @Nullable
      public ContactEntity call() throws Exception {
        // Opens the cursor for the bound matrixId query; the finally block closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The column indexes are resolved before the row check, so a schema mismatch throws even
          // when no contact has this matrixId.
          final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contactId");
          final int _cursorIndexOfCollaboration = CursorUtil.getColumnIndexOrThrow(_cursor, "collaboration");
          final int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "company");
          final int _cursorIndexOfContactStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "contactStatus");
          final int _cursorIndexOfFirstname = CursorUtil.getColumnIndexOrThrow(_cursor, "firstname");
          final int _cursorIndexOfLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "lastName");
          final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
          final int _cursorIndexOfIncall = CursorUtil.getColumnIndexOrThrow(_cursor, "incall");
          final int _cursorIndexOfInlist = CursorUtil.getColumnIndexOrThrow(_cursor, "inlist");
          final int _cursorIndexOfPreferredNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "preferredNumber");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfVcard = CursorUtil.getColumnIndexOrThrow(_cursor, "vcard");
          final int _cursorIndexOfMatrixId = CursorUtil.getColumnIndexOrThrow(_cursor, "matrixId");
          final int _cursorIndexOfModifiedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "modifiedAt");
          final int _cursorIndexOfActivityAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "activityAccess");
          final int _cursorIndexOfFuturePresenceAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "futurePresenceAccess");
          final int _cursorIndexOfNoteAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "noteAccess");
          final int _cursorIndexOfRoleAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "roleAccess");
          final int _cursorIndexOfIsAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "isAvailable");
          final int _cursorIndexOfCapabilities = CursorUtil.getColumnIndexOrThrow(_cursor, "capabilities");
          final int _cursorIndexOfIsIdle = CursorUtil.getColumnIndexOrThrow(_cursor, "isIdle");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfActivityAvailable = CursorUtil.getColumnIndexOrThrow(_cursor, "activityAvailable");
          final int _cursorIndexOfActivityExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "activityExpiration");
          final int _cursorIndexOfActivityId = CursorUtil.getColumnIndexOrThrow(_cursor, "activityId");
          final ContactEntity _result;
          // Only the first matching row is turned into an entity. No match returns null.
          if (_cursor.moveToFirst()) {
            final String _tmpContactId;
            _tmpContactId = _cursor.getString(_cursorIndexOfContactId);
            final Boolean _tmpCollaboration;
            // collaboration reads back as null, false or true from NULL, zero or non-zero.
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfCollaboration)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfCollaboration);
            }
            if (_tmp == null) {
              _tmpCollaboration = null;
            } else {
              _tmpCollaboration = _tmp != 0;
            }
            final String _tmpCompany;
            if (_cursor.isNull(_cursorIndexOfCompany)) {
              _tmpCompany = null;
            } else {
              _tmpCompany = _cursor.getString(_cursorIndexOfCompany);
            }
            final String _tmpContactStatus;
            if (_cursor.isNull(_cursorIndexOfContactStatus)) {
              _tmpContactStatus = null;
            } else {
              _tmpContactStatus = _cursor.getString(_cursorIndexOfContactStatus);
            }
            final String _tmpFirstname;
            if (_cursor.isNull(_cursorIndexOfFirstname)) {
              _tmpFirstname = null;
            } else {
              _tmpFirstname = _cursor.getString(_cursorIndexOfFirstname);
            }
            final String _tmpLastName;
            if (_cursor.isNull(_cursorIndexOfLastName)) {
              _tmpLastName = null;
            } else {
              _tmpLastName = _cursor.getString(_cursorIndexOfLastName);
            }
            final int _tmpImage;
            _tmpImage = _cursor.getInt(_cursorIndexOfImage);
            final boolean _tmpIncall;
            final int _tmp_1;
            // incall and inlist use the same non-zero rule as every other boolean column.
            _tmp_1 = _cursor.getInt(_cursorIndexOfIncall);
            _tmpIncall = _tmp_1 != 0;
            final boolean _tmpInlist;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfInlist);
            _tmpInlist = _tmp_2 != 0;
            final String _tmpPreferredNumber;
            if (_cursor.isNull(_cursorIndexOfPreferredNumber)) {
              _tmpPreferredNumber = null;
            } else {
              _tmpPreferredNumber = _cursor.getString(_cursorIndexOfPreferredNumber);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final int _tmpVcard;
            _tmpVcard = _cursor.getInt(_cursorIndexOfVcard);
            final String _tmpMatrixId;
            if (_cursor.isNull(_cursorIndexOfMatrixId)) {
              _tmpMatrixId = null;
            } else {
              _tmpMatrixId = _cursor.getString(_cursorIndexOfMatrixId);
            }
            final Long _tmpModifiedAt;
            if (_cursor.isNull(_cursorIndexOfModifiedAt)) {
              _tmpModifiedAt = null;
            } else {
              _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
            }
            // The embedded presence is null only when all of its columns are null.
            final PresenceDTOWithActivityDTOFields _tmpPresence;
            // Same all-NULL test as in getContactById. A contact written with a null presence
            // returns with a null presence here too.
            if (!(_cursor.isNull(_cursorIndexOfActivityAccess) && _cursor.isNull(_cursorIndexOfFuturePresenceAccess) && _cursor.isNull(_cursorIndexOfNoteAccess) && _cursor.isNull(_cursorIndexOfRoleAccess) && _cursor.isNull(_cursorIndexOfIsAvailable) && _cursor.isNull(_cursorIndexOfCapabilities) && _cursor.isNull(_cursorIndexOfIsIdle) && _cursor.isNull(_cursorIndexOfRole) && _cursor.isNull(_cursorIndexOfNote) && _cursor.isNull(_cursorIndexOfActivityAvailable) && _cursor.isNull(_cursorIndexOfActivityExpiration) && _cursor.isNull(_cursorIndexOfActivityId))) {
              final String _tmpActivityAccess;
              if (_cursor.isNull(_cursorIndexOfActivityAccess)) {
                _tmpActivityAccess = null;
              } else {
                _tmpActivityAccess = _cursor.getString(_cursorIndexOfActivityAccess);
              }
              final String _tmpFuturePresenceAccess;
              if (_cursor.isNull(_cursorIndexOfFuturePresenceAccess)) {
                _tmpFuturePresenceAccess = null;
              } else {
                _tmpFuturePresenceAccess = _cursor.getString(_cursorIndexOfFuturePresenceAccess);
              }
              final String _tmpNoteAccess;
              if (_cursor.isNull(_cursorIndexOfNoteAccess)) {
                _tmpNoteAccess = null;
              } else {
                _tmpNoteAccess = _cursor.getString(_cursorIndexOfNoteAccess);
              }
              final String _tmpRoleAccess;
              if (_cursor.isNull(_cursorIndexOfRoleAccess)) {
                _tmpRoleAccess = null;
              } else {
                _tmpRoleAccess = _cursor.getString(_cursorIndexOfRoleAccess);
              }
              final boolean _tmpIsAvailable;
              final int _tmp_3;
              // isAvailable becomes a primitive boolean with the non-zero rule, as in the other
              // reader.
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsAvailable);
              _tmpIsAvailable = _tmp_3 != 0;
              final List<String> _tmpCapabilities;
              final String _tmp_4;
              if (_cursor.isNull(_cursorIndexOfCapabilities)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = _cursor.getString(_cursorIndexOfCapabilities);
              }
              if (_tmp_4 == null) {
                _tmpCapabilities = null;
              } else {
                // Capability text is parsed only when the column is non-NULL.
                _tmpCapabilities = __converters.fromJsonString(_tmp_4);
              }
              final Boolean _tmpIsIdle;
              final Integer _tmp_5;
              if (_cursor.isNull(_cursorIndexOfIsIdle)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsIdle);
              }
              if (_tmp_5 == null) {
                _tmpIsIdle = null;
              } else {
                _tmpIsIdle = _tmp_5 != 0;
              }
              final String _tmpRole;
              if (_cursor.isNull(_cursorIndexOfRole)) {
                _tmpRole = null;
              } else {
                _tmpRole = _cursor.getString(_cursorIndexOfRole);
              }
              final String _tmpNote;
              if (_cursor.isNull(_cursorIndexOfNote)) {
                _tmpNote = null;
              } else {
                _tmpNote = _cursor.getString(_cursorIndexOfNote);
              }
              final Boolean _tmpActivityAvailable;
              final Integer _tmp_6;
              if (_cursor.isNull(_cursorIndexOfActivityAvailable)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = _cursor.getInt(_cursorIndexOfActivityAvailable);
              }
              if (_tmp_6 == null) {
                _tmpActivityAvailable = null;
              } else {
                _tmpActivityAvailable = _tmp_6 != 0;
              }
              final String _tmpActivityExpiration;
              if (_cursor.isNull(_cursorIndexOfActivityExpiration)) {
                _tmpActivityExpiration = null;
              } else {
                _tmpActivityExpiration = _cursor.getString(_cursorIndexOfActivityExpiration);
              }
              final String _tmpActivityId;
              if (_cursor.isNull(_cursorIndexOfActivityId)) {
                _tmpActivityId = null;
              } else {
                _tmpActivityId = _cursor.getString(_cursorIndexOfActivityId);
              }
              // The argument order must match the other reader and the presence constructor
              // exactly.
              _tmpPresence = new PresenceDTOWithActivityDTOFields(_tmpActivityAccess, _tmpFuturePresenceAccess, _tmpNoteAccess, _tmpRoleAccess, _tmpIsAvailable, _tmpCapabilities, _tmpIsIdle, _tmpRole, _tmpNote, _tmpActivityAvailable, _tmpActivityExpiration, _tmpActivityId);
            } else {
              _tmpPresence = null;
            }
            // The entity is assembled from the first row only, with the same argument order as in
            // getContactById.
            _result = new ContactEntity(_tmpContactId,_tmpCollaboration,_tmpCompany,_tmpContactStatus,_tmpFirstname,_tmpLastName,_tmpImage,_tmpIncall,_tmpInlist,_tmpPreferredNumber,_tmpType,_tmpVcard,_tmpMatrixId,_tmpModifiedAt,_tmpPresence);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // As in the other reader, the cursor is closed and then the pooled query is released, on
          // every exit path.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
