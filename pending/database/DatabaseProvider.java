/*
 * Supplies the database that DatabaseModule builds from the Context, passed through g_2.e before
 * returning it.
 */
package database;

import android.content.Context;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import zf.g_2;

public final class DatabaseProvider implements zf.d_2<EvrizoDatabase> {
    public static EvrizoDatabase provideDatabase(
            Context context
    ) {
        return g_2.e(DatabaseModule.INSTANCE.database(context));
    }
}
