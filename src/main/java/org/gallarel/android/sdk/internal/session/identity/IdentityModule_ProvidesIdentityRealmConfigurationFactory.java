/*
 * Produces the identity store's RealmConfiguration through the static
 * IdentityModule.providesIdentityRealmConfiguration, not through the Companion object used by the
 * sibling factory in this package. It keeps four sources, for the keys utility, migration,
 * directory and user hash string. get reads them all and forwards the values to the static method,
 * which callers may also invoke directly with their own values.
 */
package org.gallarel.android.sdk.internal.session.identity;

import io.realm.RealmConfiguration;

import java.io.File;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;
import org.gallarel.android.sdk.internal.session.identity.db.RealmIdentityStoreMigration;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Instances hold only final references assigned once in the constructor. Each get builds its
 * result from whatever the sources return at that moment.
 */
public final class IdentityModule_ProvidesIdentityRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<RealmIdentityStoreMigration> realmIdentityStoreMigrationProvider;

  private final Provider<File> directoryProvider;

  private final Provider<String> userMd5Provider;

  public IdentityModule_ProvidesIdentityRealmConfigurationFactory(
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
    return providesIdentityRealmConfiguration(realmKeysUtilsProvider.get(), realmIdentityStoreMigrationProvider.get(), directoryProvider.get(), userMd5Provider.get());
  }

  public static IdentityModule_ProvidesIdentityRealmConfigurationFactory create(
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmIdentityStoreMigration> realmIdentityStoreMigrationProvider,
      Provider<File> directoryProvider, Provider<String> userMd5Provider) {
    return new IdentityModule_ProvidesIdentityRealmConfigurationFactory(realmKeysUtilsProvider, realmIdentityStoreMigrationProvider, directoryProvider, userMd5Provider);
  }

  public static RealmConfiguration providesIdentityRealmConfiguration(
      RealmKeysUtils realmKeysUtils, RealmIdentityStoreMigration realmIdentityStoreMigration,
      File directory, String userMd5) {
    // The module result passes through Preconditions.checkNotNullFromProvides before it is returned, on both the get path and
    // direct static calls.
    return Preconditions.checkNotNullFromProvides(IdentityModule.providesIdentityRealmConfiguration(realmKeysUtils, realmIdentityStoreMigration, directory, userMd5));
  }
}
