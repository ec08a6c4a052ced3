/*
 * Supplies the ContactDao that DaoModule builds for the given database, passed through g_2.e
 * before returning.
 */
package database;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import app.contacts.ContactDao;

import zf.g_2;

public final class DaoProviderA implements zf.d_2<ContactDao> {
    public static ContactDao provideDao(
            EvrizoDatabase database
    ) {
        return g_2.e(DaoModule.INSTANCE.contactDao(database));
    }
}
