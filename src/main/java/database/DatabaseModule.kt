/*
 * Builds the app's Room database (EvrizoDatabase, file evrizo.db) from the application context.
 */
package database

import android.content.Context
import androidx.room.Room
import com.evrizo.mobile.android.database.EvrizoDatabase
import dagger.Module
import dagger.Provides

@Module
object DatabaseModule {
    @Provides
    fun database(context: Context): EvrizoDatabase =
        Room.databaseBuilder(context.applicationContext, EvrizoDatabase::class.java, "evrizo.db").build()
}
