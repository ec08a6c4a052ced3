/*
 * Supplies the EvrizoCoreContactDao that DaoModule builds for the given database, passed through
 * Preconditions.checkNotNullFromProvides before returning.
 */
package database;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import app.contacts.EvrizoCoreContactDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Wraps DaoModule.coreContactDao as a factory: get takes a database from the injected provider on
 * every call and passes it to the static provideDao.
 */
public final class CoreContactDaoProvider implements Factory<EvrizoCoreContactDao> {
    private final Provider<EvrizoDatabase> databaseProvider;

    public CoreContactDaoProvider(Provider<EvrizoDatabase> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public EvrizoCoreContactDao get() {
        return provideDao(databaseProvider.get());
    }

    public static EvrizoCoreContactDao provideDao(
            EvrizoDatabase database
    ) {
        // checkNotNullFromProvides throws if the module returns null, so callers never get a null
        // DAO.
        return Preconditions.checkNotNullFromProvides(DaoModule.INSTANCE.coreContactDao(database));
    }
}
