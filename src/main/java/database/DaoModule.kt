/*
 * Hands out the two DAOs of the app's Room database: the directory-contact cache and the
 * core-contact cache.
 */
package database

import app.contacts.ContactDao
import app.contacts.EvrizoCoreContactDao
import com.evrizo.mobile.android.database.EvrizoDatabase
import dagger.Module
import dagger.Provides

@Module
object DaoModule {
    @Provides
    fun contactDao(database: EvrizoDatabase): ContactDao = database.directoryContactDao()

    @Provides
    fun coreContactDao(database: EvrizoDatabase): EvrizoCoreContactDao = database.contactDao()
}
