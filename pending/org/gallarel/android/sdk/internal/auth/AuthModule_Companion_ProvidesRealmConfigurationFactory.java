/*
 * Supplies the RealmConfiguration for the auth package by delegating to
 * AuthModule.Companion.providesRealmConfiguration with a context, RealmKeysUtils and
 * AuthRealmMigration. get() reads all three from the stored Provider sources and calls the static
 * providesRealmConfiguration, which passes the module's result through Preconditions.checkNotNullFromProvides. Every get() asks the
 * module again, so this factory keeps no configuration of its own.
 */
package org.gallarel.android.sdk.internal.auth;

import android.content.Context;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthModule_Companion_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<Context> contextProvider;

  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<AuthRealmMigration> authRealmMigrationProvider;

  public AuthModule_Companion_ProvidesRealmConfigurationFactory(Provider<Context> contextProvider,
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<AuthRealmMigration> authRealmMigrationProvider) {
    this.contextProvider = contextProvider;
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.authRealmMigrationProvider = authRealmMigrationProvider;
  }

  @Override
  public RealmConfiguration get() {
    // Arguments follow the module method's order: context, keys helper, migration.
    return providesRealmConfiguration(contextProvider.get(), realmKeysUtilsProvider.get(), authRealmMigrationProvider.get());
  }

  public static AuthModule_Companion_ProvidesRealmConfigurationFactory create(
      Provider<Context> contextProvider, Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<AuthRealmMigration> authRealmMigrationProvider) {
    return new AuthModule_Companion_ProvidesRealmConfigurationFactory(contextProvider, realmKeysUtilsProvider, authRealmMigrationProvider);
  }

  /**
   * Calls the Companion member, whereas AuthModule_ProvidesRealmConfigurationFactory reaches the
   * same method name directly on AuthModule.
   */
  public static RealmConfiguration providesRealmConfiguration(Context context, RealmKeysUtils realmKeysUtils,
      AuthRealmMigration authRealmMigration) {
    return Preconditions.checkNotNullFromProvides(AuthModule.Companion.providesRealmConfiguration(context, realmKeysUtils, authRealmMigration));
  }
}
