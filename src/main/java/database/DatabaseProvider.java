/*
 * Supplies the database that DatabaseModule builds from the Context, passed through
 * Preconditions.checkNotNullFromProvides before returning it.
 */
package database;

import android.content.Context;

import com.evrizo.mobile.android.database.EvrizoDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseProvider implements Factory<EvrizoDatabase> {
    private final Provider<Context> contextProvider;

    public DatabaseProvider(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public EvrizoDatabase get() {
        return provideDatabase(contextProvider.get());
    }

    public static EvrizoDatabase provideDatabase(
            Context context
    ) {
        return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.database(context));
    }
}
