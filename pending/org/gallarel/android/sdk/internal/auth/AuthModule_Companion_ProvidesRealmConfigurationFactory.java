/*
 * Supplies the RealmConfiguration for the auth package by delegating to
 * AuthModule.Companion.providesRealmConfiguration with a context, RealmKeysUtils and
 * AuthRealmMigration. get() reads all three from the stored a_2 sources and calls the static
 * providesRealmConfiguration, which passes the module's result through g_2.e. Every get() asks the
 * module again, so this factory keeps no configuration of its own.
 */
package org.gallarel.android.sdk.internal.auth;

import android.content.Context;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class AuthModule_Companion_ProvidesRealmConfigurationFactory implements d_2<RealmConfiguration> {
  private final a_2<Context> contextProvider;

  private final a_2<RealmKeysUtils> realmKeysUtilsProvider;

  private final a_2<AuthRealmMigration> authRealmMigrationProvider;

  public AuthModule_Companion_ProvidesRealmConfigurationFactory(a_2<Context> contextProvider,
      a_2<RealmKeysUtils> realmKeysUtilsProvider,
      a_2<AuthRealmMigration> authRealmMigrationProvider) {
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
      a_2<Context> contextProvider, a_2<RealmKeysUtils> realmKeysUtilsProvider,
      a_2<AuthRealmMigration> authRealmMigrationProvider) {
    return new AuthModule_Companion_ProvidesRealmConfigurationFactory(contextProvider, realmKeysUtilsProvider, authRealmMigrationProvider);
  }

  /**
   * Calls the Companion member, whereas AuthModule_ProvidesRealmConfigurationFactory reaches the
   * same method name directly on AuthModule.
   */
  public static RealmConfiguration providesRealmConfiguration(Context context, RealmKeysUtils realmKeysUtils,
      AuthRealmMigration authRealmMigration) {
    return g_2.e(AuthModule.Companion.providesRealmConfiguration(context, realmKeysUtils, authRealmMigration));
  }
}
