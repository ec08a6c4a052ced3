/*
 * Has the same construction as AuthModule_Companion_ProvidesRealmConfigurationFactory, but its
 * static providesRealmConfiguration calls AuthModule.providesRealmConfiguration directly rather
 * than through Companion. get() pulls context, RealmKeysUtils and AuthRealmMigration from the
 * three stored a_2 sources on every call and hands them over. It returns the module's result after
 * g_2.e.
 */
package org.gallarel.android.sdk.internal.auth;

import android.content.Context;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import xg.a_2;

import zf.d_2;
import zf.g_2;

public final class AuthModule_ProvidesRealmConfigurationFactory implements d_2<RealmConfiguration> {
  private final a_2<Context> contextProvider;

  private final a_2<RealmKeysUtils> realmKeysUtilsProvider;

  private final a_2<AuthRealmMigration> authRealmMigrationProvider;

  public AuthModule_ProvidesRealmConfigurationFactory(a_2<Context> contextProvider,
      a_2<RealmKeysUtils> realmKeysUtilsProvider,
      a_2<AuthRealmMigration> authRealmMigrationProvider) {
    this.contextProvider = contextProvider;
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.authRealmMigrationProvider = authRealmMigrationProvider;
  }

  @Override
  public RealmConfiguration get() {
    // No value is cached, so two get() calls reach the module method twice.
    return providesRealmConfiguration(contextProvider.get(), realmKeysUtilsProvider.get(), authRealmMigrationProvider.get());
  }

  public static AuthModule_ProvidesRealmConfigurationFactory create(a_2<Context> contextProvider,
      a_2<RealmKeysUtils> realmKeysUtilsProvider,
      a_2<AuthRealmMigration> authRealmMigrationProvider) {
    return new AuthModule_ProvidesRealmConfigurationFactory(contextProvider, realmKeysUtilsProvider, authRealmMigrationProvider);
  }

  public static RealmConfiguration providesRealmConfiguration(Context context, RealmKeysUtils realmKeysUtils,
      AuthRealmMigration authRealmMigration) {
    // The static AuthModule entry is used here, which is what sets this factory apart from its
    // Companion counterpart.
    return g_2.e(AuthModule.providesRealmConfiguration(context, realmKeysUtils, authRealmMigration));
  }
}
