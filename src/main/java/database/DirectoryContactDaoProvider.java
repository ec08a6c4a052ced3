/*
 * Supplies the ContactDao that DaoModule builds for the given database, passed through
 * Preconditions.checkNotNullFromProvides before returning.
 */
package database;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import app.contacts.ContactDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DirectoryContactDaoProvider implements Factory<ContactDao> {
    private final Provider<EvrizoDatabase> databaseProvider;

    public DirectoryContactDaoProvider(Provider<EvrizoDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public ContactDao get() {
        // No caching here: each call fetches the database again and asks DaoModule again, so
        // whether callers share one DAO depends on those two.
        return provideDao(databaseProvider.get());
    }

    public static ContactDao provideDao(
            EvrizoDatabase database
    ) {
        // checkNotNullFromProvides throws if DaoModule returns null, so a null DAO never reaches
        // the injection site.
        return Preconditions.checkNotNullFromProvides(DaoModule.INSTANCE.contactDao(database));
    }
}
