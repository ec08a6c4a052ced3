/*
 * Builds the RealmConfiguration for the content scanner's database from a RealmKeysUtils, a
 * directory and a user hash string, each held as a provider. Nothing is resolved until get, which
 * reads all three on each call and forwards them to ContentScannerModule. The module's result
 * passes through Preconditions.checkNotNullFromProvides before it is returned.
 */
package org.gallarel.android.sdk.internal.session.contentscanner;

import io.realm.RealmConfiguration;

import java.io.File;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<File> directoryProvider;

  private final Provider<String> userMd5Provider;

  public ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory(
      Provider<RealmKeysUtils> realmKeysUtilsProvider, Provider<File> directoryProvider,
      Provider<String> userMd5Provider) {
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.directoryProvider = directoryProvider;
    this.userMd5Provider = userMd5Provider;
  }

  @Override
  public RealmConfiguration get() {
    // Providers are read in argument order: keys utility, then directory, then user hash; a
    // failure in an earlier one means the later ones are never queried.
    return providesContentScannerRealmConfiguration(realmKeysUtilsProvider.get(), directoryProvider.get(), userMd5Provider.get());
  }

  public static ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory create(
      Provider<RealmKeysUtils> realmKeysUtilsProvider, Provider<File> directoryProvider,
      Provider<String> userMd5Provider) {
    return new ContentScannerModule_ProvidesContentScannerRealmConfigurationFactory(realmKeysUtilsProvider, directoryProvider, userMd5Provider);
  }

  public static RealmConfiguration providesContentScannerRealmConfiguration(RealmKeysUtils realmKeysUtils,
      File directory, String userMd5) {
    // Unlike the Companion variant, this calls the method directly on ContentScannerModule, so the
    // two factories reach the same configuration builder by different routes.
    return Preconditions.checkNotNullFromProvides(ContentScannerModule.providesContentScannerRealmConfiguration(realmKeysUtils, directory, userMd5));
  }
}
