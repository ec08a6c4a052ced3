/*
 * Builds the Realm configuration for the identity store by pulling a keys utility, a migration, a
 * directory and a user hash string from four injected sources and handing them to
 * IdentityModule.Companion. Callers construct it directly or through create, then call get, which
 * reads every source afresh on each call. The static providesIdentityRealmConfiguration can also
 * be called with ready values, skipping the sources entirely.
 */
package org.gallarel.android.sdk.internal.session.identity;

import io.realm.RealmConfiguration;

import java.io.File;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStoreMigration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class IdentityModule_Companion_ProvidesIdentityRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<RealmIdentityStoreMigration> realmIdentityStoreMigrationProvider;

  private final Provider<File> directoryProvider;

  private final Provider<String> userMd5Provider;

  public IdentityModule_Companion_ProvidesIdentityRealmConfigurationFactory(
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmIdentityStoreMigration> realmIdentityStoreMigrationProvider,
      Provider<File> directoryProvider, Provider<String> userMd5Provider) {
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.realmIdentityStoreMigrationProvider = realmIdentityStoreMigrationProvider;
    this.directoryProvider = directoryProvider;
    this.userMd5Provider = userMd5Provider;
  }

  @Override
  public RealmConfiguration get() {
    // Each get call invokes get on all four sources, in the same order as the static method's
    // parameters: keys utility, migration, directory, then userMd5. A source that builds a new
    // object per call therefore supplies new inputs every time.
    return providesIdentityRealmConfiguration(realmKeysUtilsProvider.get(), realmIdentityStoreMigrationProvider.get(), directoryProvider.get(), userMd5Provider.get());
  }

  public static IdentityModule_Companion_ProvidesIdentityRealmConfigurationFactory create(
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmIdentityStoreMigration> realmIdentityStoreMigrationProvider,
      Provider<File> directoryProvider, Provider<String> userMd5Provider) {
    return new IdentityModule_Companion_ProvidesIdentityRealmConfigurationFactory(realmKeysUtilsProvider, realmIdentityStoreMigrationProvider, directoryProvider, userMd5Provider);
  }

  public static RealmConfiguration providesIdentityRealmConfiguration(
      RealmKeysUtils realmKeysUtils, RealmIdentityStoreMigration realmIdentityStoreMigration,
      File directory, String userMd5) {
    // The module's result passes through Preconditions.checkNotNullFromProvides before it is returned, so the get path and direct
    // static calls both return the same way.
    return Preconditions.checkNotNullFromProvides(IdentityModule.Companion.providesIdentityRealmConfiguration(realmKeysUtils, realmIdentityStoreMigration, directory, userMd5));
  }
}
