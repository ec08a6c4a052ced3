/*
 * Builds the RealmConfiguration for the content scanner's database from a RealmKeysUtils, a
 * directory and a user hash string, each pulled from its own provider. The constructor and create
 * only store the providers, and get resolves all three afresh on every call. get then hands them
 * to the ContentScannerModule companion method and returns its result after it passes through
 * Preconditions.checkNotNullFromProvides.
 */
package org.gallarel.android.sdk.internal.session.contentscanner;

import io.realm.RealmConfiguration;

import java.io.File;

import javax.inject.Provider;

import org.gallarel.android.sdk.internal.database.RealmKeysUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentScannerModule_Companion_ProvidesContentScannerRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<File> directoryProvider;

  private final Provider<String> userMd5Provider;

  public ContentScannerModule_Companion_ProvidesContentScannerRealmConfigurationFactory(
      Provider<RealmKeysUtils> realmKeysUtilsProvider, Provider<File> directoryProvider,
      Provider<String> userMd5Provider) {
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.directoryProvider = directoryProvider;
    this.userMd5Provider = userMd5Provider;
  }

  @Override
  public RealmConfiguration get() {
    // Arguments are evaluated left to right, so realmKeysUtilsProvider is read before
    // directoryProvider and userMd5Provider; if one provider throws, the later ones are never read
    // and no configuration is built.
    return providesContentScannerRealmConfiguration(realmKeysUtilsProvider.get(), directoryProvider.get(), userMd5Provider.get());
  }

  public static ContentScannerModule_Companion_ProvidesContentScannerRealmConfigurationFactory create(
      Provider<RealmKeysUtils> realmKeysUtilsProvider, Provider<File> directoryProvider,
      Provider<String> userMd5Provider) {
    return new ContentScannerModule_Companion_ProvidesContentScannerRealmConfigurationFactory(realmKeysUtilsProvider, directoryProvider, userMd5Provider);
  }

  public static RealmConfiguration providesContentScannerRealmConfiguration(RealmKeysUtils realmKeysUtils,
      File directory, String userMd5) {
    // Static path for callers that already hold the three values and so skip the providers; it
    // goes through the Companion object rather than a static module method.
    return Preconditions.checkNotNullFromProvides(ContentScannerModule.Companion.providesContentScannerRealmConfiguration(realmKeysUtils, directory, userMd5));
  }
}
