/*
 * Has the same construction as AuthModule_Companion_ProvidesRealmConfigurationFactory, but its
 * static providesRealmConfiguration calls AuthModule.providesRealmConfiguration directly rather
 * than through Companion. get() pulls context, RealmKeysUtils and AuthRealmMigration from the
 * three stored Provider sources on every call and hands them over. It returns the module's result after
 * Preconditions.checkNotNullFromProvides.
 */
package org.gallarel.android.sdk.internal.auth;

import android.content.Context;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.auth.db.AuthRealmMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AuthModule_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<Context> contextProvider;

  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<AuthRealmMigration> authRealmMigrationProvider;

  public AuthModule_ProvidesRealmConfigurationFactory(Provider<Context> contextProvider,
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<AuthRealmMigration> authRealmMigrationProvider) {
    this.contextProvider = contextProvider;
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.authRealmMigrationProvider = authRealmMigrationProvider;
  }

  @Override
  public RealmConfiguration get() {
    // No value is cached, so two get() calls reach the module method twice.
    return providesRealmConfiguration(contextProvider.get(), realmKeysUtilsProvider.get(), authRealmMigrationProvider.get());
  }

  public static AuthModule_ProvidesRealmConfigurationFactory create(Provider<Context> contextProvider,
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<AuthRealmMigration> authRealmMigrationProvider) {
    return new AuthModule_ProvidesRealmConfigurationFactory(contextProvider, realmKeysUtilsProvider, authRealmMigrationProvider);
  }

  public static RealmConfiguration providesRealmConfiguration(Context context, RealmKeysUtils realmKeysUtils,
      AuthRealmMigration authRealmMigration) {
    // The static AuthModule entry is used here, which is what sets this factory apart from its
    // Companion counterpart.
    return Preconditions.checkNotNullFromProvides(AuthModule.providesRealmConfiguration(context, realmKeysUtils, authRealmMigration));
  }
}
