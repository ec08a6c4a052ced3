/*
 * Supplies a RealmConfiguration for Dagger by calling
 * CryptoModule.Companion.providesRealmConfiguration with four inputs: a directory File, the
 * userMd5 String, a RealmKeysUtils and a RealmCryptoStoreMigration. Each input comes from its own
 * provider, and all four are resolved on every get() call, in argument-list order. The result is
 * checked for null before it is returned.
 */
package org.gallarel.android.sdk.internal.crypto;

import io.realm.RealmConfiguration;

import java.io.File;

import org.gallarel.android.sdk.internal.crypto.store.db.RealmCryptoStoreMigration;
import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CryptoModule_Companion_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<File> directoryProvider;

  /**
   * The String is passed to the module method unchanged. This factory does not check its value.
   */
  private final Provider<String> userMd5Provider;

  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider;

  public CryptoModule_Companion_ProvidesRealmConfigurationFactory(Provider<File> directoryProvider,
      Provider<String> userMd5Provider, Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider) {
    this.directoryProvider = directoryProvider;
    this.userMd5Provider = userMd5Provider;
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.realmCryptoStoreMigrationProvider = realmCryptoStoreMigrationProvider;
  }

  @Override
  public RealmConfiguration get() {
    // Providers are called left to right: directory, userMd5, keys utility, then migration. If one
    // throws, the later providers are never asked and no configuration is built.
    return providesRealmConfiguration(directoryProvider.get(), userMd5Provider.get(), realmKeysUtilsProvider.get(), realmCryptoStoreMigrationProvider.get());
  }

  public static CryptoModule_Companion_ProvidesRealmConfigurationFactory create(
      Provider<File> directoryProvider, Provider<String> userMd5Provider,
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmCryptoStoreMigration> realmCryptoStoreMigrationProvider) {
    return new CryptoModule_Companion_ProvidesRealmConfigurationFactory(directoryProvider, userMd5Provider, realmKeysUtilsProvider, realmCryptoStoreMigrationProvider);
  }

  /**
   * Static path that lets a caller build the configuration from values it already holds. It
   * applies the same null check as get().
   */
  public static RealmConfiguration providesRealmConfiguration(File directory, String userMd5,
      RealmKeysUtils realmKeysUtils, RealmCryptoStoreMigration realmCryptoStoreMigration) {
    // Throws NullPointerException if the module method returns null, so injection stops here.
    return Preconditions.checkNotNullFromProvides(CryptoModule.Companion.providesRealmConfiguration(directory, userMd5, realmKeysUtils, realmCryptoStoreMigration));
  }
}
