/*
 * Supplies a RealmConfiguration for Dagger by calling the static
 * CryptoModule.providesRealmConfiguration with a directory File, the userMd5 String, a
 * RealmKeysUtils and a RealmCryptoStoreMigration. Each input has its own provider. All four are
 * resolved again on every get(), and the returned configuration is null-checked before it is
 * handed back.
 */
package org.gallarel.android.sdk.internal.crypto;

import io.realm.RealmConfiguration;

import java.io.File;

import org.gallarel.android.sdk.internal.crypto.store.db.RealmCryptoStoreMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<File> directoryProvider;

  /**
   * Forwarded to the module method exactly as the provider returns it. This factory does not
   * inspect it.
   */
  private final Provider<String> userMd5Provider;

  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider;

  public CryptoModule_ProvidesRealmConfigurationFactory(Provider<File> directoryProvider,
      Provider<String> userMd5Provider, Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider) {
    this.directoryProvider = directoryProvider;
    this.userMd5Provider = userMd5Provider;
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.realmCryptoStoreMigrationProvider = realmCryptoStoreMigrationProvider;
  }

  @Override
  public RealmConfiguration get() {
    // The providers run in argument order: directory, userMd5, keys utility, migration. An
    // exception from one leaves the later providers uncalled and builds no configuration.
    return providesRealmConfiguration(directoryProvider.get(), userMd5Provider.get(), realmKeysUtilsProvider.get(), realmCryptoStoreMigrationProvider.get());
  }

  public static CryptoModule_ProvidesRealmConfigurationFactory create(
      Provider<File> directoryProvider, Provider<String> userMd5Provider,
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider) {
    return new CryptoModule_ProvidesRealmConfigurationFactory(directoryProvider, userMd5Provider, realmKeysUtilsProvider, realmCryptoStoreMigrationProvider);
  }

  /**
   * Lets a caller build the configuration from already-resolved values, with the same null check
   * get() uses.
   */
  public static RealmConfiguration providesRealmConfiguration(File directory, String userMd5,
      RealmKeysUtils realmKeysUtils, RealmCryptoStoreMigration realmCryptoStoreMigration) {
    // A null configuration from the module method becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(CryptoModule.providesRealmConfiguration(directory, userMd5, realmKeysUtils, realmCryptoStoreMigration));
  }
}
