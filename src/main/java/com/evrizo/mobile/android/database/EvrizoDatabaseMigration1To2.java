/*
 * Migration from schema version 1 to 2 that adds the evrizo_core_contacts table and leaves
 * directory_contacts untouched.
 */
package com.evrizo.mobile.android.database;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

final class EvrizoDatabaseMigration1To2 extends Migration {
  public EvrizoDatabaseMigration1To2() {
    // Room runs this only for an upgrade whose start and end versions are 1 and 2.
    super(1, 2);
  }

  @Override
  public void migrate(SupportSQLiteDatabase paramSupportSQLiteDatabase) {
    // IF NOT EXISTS leaves any existing table as it is. The column definitions must match the
    // layout checked on open, or validation rejects the migrated file.
    paramSupportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `evrizo_core_contacts`" +
            " (`contactId` TEXT NOT NULL, `collaboration` INTEGER, `company` TEXT, `contactStatus` TEXT, `firstname` TEXT," +
            " `lastName` TEXT, `image` INTEGER NOT NULL DEFAULT 0, `incall` INTEGER NOT NULL DEFAULT 0, `inlist` INTEGER NOT NULL DEFAULT 0," +
            " `preferredNumber` TEXT, `type` TEXT, `vcard` INTEGER NOT NULL DEFAULT 0, `matrixId` TEXT, `modifiedAt` INTEGER," +
            " `activityAccess` TEXT, `futurePresenceAccess` TEXT, `noteAccess` TEXT, `roleAccess` TEXT," +
            " `isAvailable` INTEGER, `capabilities` TEXT, `isIdle` INTEGER, `role` TEXT, `note` TEXT," +
            " `activityAvailable` INTEGER, `activityExpiration` TEXT, `activityId` TEXT, PRIMARY KEY(`contactId`))");
  }
}
