/*
 * Room database at schema version 2 with Contact and ContactEntity tables, giving ContactDao for
 * directory contacts and EvrizoCoreContactDao for contacts, with list columns mapped through Converters.
 */
package com.evrizo.mobile.android.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.contacts.ContactDao
import app.contacts.EvrizoCoreContactDao
import entity.Contact
import entity.ContactEntity

@Database(entities = [Contact::class, ContactEntity::class], version = 2, exportSchema = true)
@TypeConverters(Converters::class)
abstract class EvrizoDatabase  : RoomDatabase() {

    abstract fun directoryContactDao(): ContactDao

    abstract fun contactDao(): EvrizoCoreContactDao
}
