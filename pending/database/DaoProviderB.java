/*
 * Supplies the ContactDao2 that DaoModule builds for the given database, passed through g_2.e
 * before returning.
 */
package database;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import app.contacts.ContactDao2;

import zf.g_2;

public final class DaoProviderB implements zf.d_2<ContactDao2> {
    public static ContactDao2 provideDao(
            EvrizoDatabase database
    ) {
        return g_2.e(DaoModule.INSTANCE.contactDao2(database));
    }
}
