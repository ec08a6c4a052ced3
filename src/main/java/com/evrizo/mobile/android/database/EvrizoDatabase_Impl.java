/*
 * Room database implementation that creates, validates and opens a schema version 2 store with two
 * contact tables, directory_contacts and evrizo_core_contacts, and lazily hands out one DAO for
 * each. createOpenHelper wires a RoomOpenHelper delegate whose hooks create or drop tables,
 * forward lifecycle events to registered callbacks, and compare the on-disk schema with the
 * expected column lists. The invalidation tracker's table names, the CREATE statements, the
 * validation maps and the 1-to-2 migration all describe the same columns and must be changed
 * together.
 */
package com.evrizo.mobile.android.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.contacts.ContactDao;
import app.contacts.EvrizoCoreContactDao;
import app.contacts.ContactDaoImpl;
import app.contacts.EvrizoCoreContactDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class EvrizoDatabase_Impl extends EvrizoDatabase {
  /**
   * Volatile so that the unsynchronized null check in the getter sees a DAO fully published by
   * another thread; it stays null until first requested.
   */
  private volatile ContactDao directoryContactDao;

  private volatile EvrizoCoreContactDao evrizoCoreContactDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 2 is the schema version. The first hash string after the delegate matches the one
    // written to room_master_table below, which lets Room tell whether an existing file was built
    // from this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps the statement from failing when the table is already present.
        // contactId is the only NOT NULL text column and the primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `directory_contacts` (`contactId` TEXT NOT NULL, `uepId` TEXT, `firstName` TEXT, `lastName` TEXT, `company` TEXT, `displayName` TEXT, `role` TEXT, `mood` TEXT, `sourceId` TEXT, `uid` TEXT, `chat` INTEGER, `inCall` INTEGER, `intentionalStatus` TEXT, PRIMARY KEY(`contactId`))");
        // This column list must match the map built in onValidateSchema and the statement in
        // EvrizoDatabaseMigration1To2 exactly, including NOT NULL DEFAULT 0 on image, incall,
        // inlist and vcard, or validation fails when the database is opened.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `evrizo_core_contacts` (`contactId` TEXT NOT NULL, `collaboration` INTEGER, `company` TEXT, `contactStatus` TEXT, `firstname` TEXT, `lastName` TEXT, `image` INTEGER NOT NULL DEFAULT 0, `incall` INTEGER NOT NULL DEFAULT 0, `inlist` INTEGER NOT NULL DEFAULT 0, `preferredNumber` TEXT, `type` TEXT, `vcard` INTEGER NOT NULL DEFAULT 0, `matrixId` TEXT, `modifiedAt` INTEGER, `activityAccess` TEXT, `futurePresenceAccess` TEXT, `noteAccess` TEXT, `roleAccess` TEXT, `isAvailable` INTEGER, `capabilities` TEXT, `isIdle` INTEGER, `role` TEXT, `note` TEXT, `activityAvailable` INTEGER, `activityExpiration` TEXT, `activityId` TEXT, PRIMARY KEY(`contactId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row with id 42, so running creation again overwrites
        // the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62dd08b956302a277dc08248d8a95c3c')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Both tables are dropped before callbacks hear onDestructiveMigration, so callbacks see
        // an empty schema. mCallbacks may be null when no callbacks were registered, hence the
        // guard.
        _db.execSQL("DROP TABLE IF EXISTS `directory_contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `evrizo_core_contacts`");
        if (EvrizoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EvrizoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EvrizoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        // The tables already exist at this point; this hook only forwards creation to registered
        // callbacks.
        if (EvrizoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EvrizoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EvrizoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // The database reference and the invalidation tracker are set up before the user callbacks
        // run, so a callback's queries and observers go through an initialised tracker.
        EvrizoDatabase_Impl.this.mDatabase = _db;
        EvrizoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (EvrizoDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = EvrizoDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            EvrizoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
        // Runs after any migration, including the 1-to-2 step, to remove FTS sync triggers; this
        // schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected layout of each table and reads the actual one with TableInfo.read. It
      // returns failure, with an expected/found message, at the first table that differs, and Room
      // then refuses to open the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // Capacity 13 equals the column count. Column arguments are name, type affinity, not-null
        // flag, primary-key position (0 when not part of the key), default value as SQL text, and
        // how the column was created; contactId is the only key column, at position 1.
        final HashMap<String, TableInfo.Column> _columnsDirectoryContacts = new HashMap<String, TableInfo.Column>(13);
        _columnsDirectoryContacts.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 1, null, 1));
        _columnsDirectoryContacts.put("uepId", new TableInfo.Column("uepId", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("mood", new TableInfo.Column("mood", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("uid", new TableInfo.Column("uid", "TEXT", false, 0, null, 1));
        _columnsDirectoryContacts.put("chat", new TableInfo.Column("chat", "INTEGER", false, 0, null, 1));
        _columnsDirectoryContacts.put("inCall", new TableInfo.Column("inCall", "INTEGER", false, 0, null, 1));
        _columnsDirectoryContacts.put("intentionalStatus", new TableInfo.Column("intentionalStatus", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDirectoryContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDirectoryContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDirectoryContacts = new TableInfo("directory_contacts", _columnsDirectoryContacts, _foreignKeysDirectoryContacts, _indicesDirectoryContacts);
        final TableInfo _existingDirectoryContacts = TableInfo.read(_db, "directory_contacts");
        if (!_infoDirectoryContacts.equals(_existingDirectoryContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "directory_contacts(com.evrizo.mobile.android.database.model.DirectoryContactEntity).\n"
              + " Expected:\n" + _infoDirectoryContacts + "\n"
              + " Found:\n" + _existingDirectoryContacts);
        }
        // Same pattern for 26 columns. The four NOT NULL integers carry default "0", matching
        // DEFAULT 0 in the CREATE statements; a default written differently there would make
        // equals fail.
        final HashMap<String, TableInfo.Column> _columnsEvrizoCoreContacts = new HashMap<String, TableInfo.Column>(26);
        _columnsEvrizoCoreContacts.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 1, null, 1));
        _columnsEvrizoCoreContacts.put("collaboration", new TableInfo.Column("collaboration", "INTEGER", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("company", new TableInfo.Column("company", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("contactStatus", new TableInfo.Column("contactStatus", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("firstname", new TableInfo.Column("firstname", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("image", new TableInfo.Column("image", "INTEGER", true, 0, "0", 1));
        _columnsEvrizoCoreContacts.put("incall", new TableInfo.Column("incall", "INTEGER", true, 0, "0", 1));
        _columnsEvrizoCoreContacts.put("inlist", new TableInfo.Column("inlist", "INTEGER", true, 0, "0", 1));
        _columnsEvrizoCoreContacts.put("preferredNumber", new TableInfo.Column("preferredNumber", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("vcard", new TableInfo.Column("vcard", "INTEGER", true, 0, "0", 1));
        _columnsEvrizoCoreContacts.put("matrixId", new TableInfo.Column("matrixId", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("modifiedAt", new TableInfo.Column("modifiedAt", "INTEGER", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("activityAccess", new TableInfo.Column("activityAccess", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("futurePresenceAccess", new TableInfo.Column("futurePresenceAccess", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("noteAccess", new TableInfo.Column("noteAccess", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("roleAccess", new TableInfo.Column("roleAccess", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("isAvailable", new TableInfo.Column("isAvailable", "INTEGER", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("capabilities", new TableInfo.Column("capabilities", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("isIdle", new TableInfo.Column("isIdle", "INTEGER", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("activityAvailable", new TableInfo.Column("activityAvailable", "INTEGER", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("activityExpiration", new TableInfo.Column("activityExpiration", "TEXT", false, 0, null, 1));
        _columnsEvrizoCoreContacts.put("activityId", new TableInfo.Column("activityId", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvrizoCoreContacts = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvrizoCoreContacts = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvrizoCoreContacts = new TableInfo("evrizo_core_contacts", _columnsEvrizoCoreContacts, _foreignKeysEvrizoCoreContacts, _indicesEvrizoCoreContacts);
        final TableInfo _existingEvrizoCoreContacts = TableInfo.read(_db, "evrizo_core_contacts");
        if (!_infoEvrizoCoreContacts.equals(_existingEvrizoCoreContacts)) {
          return new RoomOpenHelper.ValidationResult(false, "evrizo_core_contacts(com.evrizo.mobile.android.database.model.EvrizoCoreContactEntity).\n"
              + " Expected:\n" + _infoEvrizoCoreContacts + "\n"
              + " Found:\n" + _existingEvrizoCoreContacts);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62dd08b956302a277dc08248d8a95c3c", "b4e6a4180ed07b272a931547d487bab8");
    // The SQLite helper is built from the configured factory with the database name and the Room
    // callback above, so opening, creating and migrating all go through that delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two tables are tracked; there are no shadow or view tables, so both maps are
    // empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "directory_contacts", "evrizo_core_contacts");
  }

  @Override
  public void clearAllTables() {
    // Empties both tables in one transaction; the schema and room_master_table stay.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `directory_contacts`");
      _db.execSQL("DELETE FROM `evrizo_core_contacts`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Each DAO interface maps to the converter classes its implementation declares, so Room knows
    // which converter classes each DAO needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactDao.class, ContactDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(EvrizoCoreContactDao.class, EvrizoCoreContactDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration needs a spec class, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _migrations = new ArrayList<Migration>();
    // The only migration goes from version 1 to 2, matching the version passed to the delegate;
    // Room can use it to upgrade a version 1 file instead of rebuilding it.
    _migrations.add(new EvrizoDatabaseMigration1To2());
    return _migrations;
  }

  @Override
  public ContactDao directoryContactDao() {
    // Double-checked locking: the fast path avoids locking once the DAO exists, and the second
    // null check inside the lock stops two threads from each creating one.
    if (directoryContactDao != null) {
      return directoryContactDao;
    } else {
      synchronized(this) {
        if(directoryContactDao == null) {
          directoryContactDao = new ContactDaoImpl(this);
        }
        return directoryContactDao;
      }
    }
  }

  @Override
  public EvrizoCoreContactDao contactDao() {
    // Same lazy, one-instance pattern for the second DAO; both getters lock on this database
    // object.
    if (evrizoCoreContactDao != null) {
      return evrizoCoreContactDao;
    } else {
      synchronized(this) {
        if(evrizoCoreContactDao == null) {
          evrizoCoreContactDao = new EvrizoCoreContactDaoImpl(this);
        }
        return evrizoCoreContactDao;
      }
    }
  }
}
