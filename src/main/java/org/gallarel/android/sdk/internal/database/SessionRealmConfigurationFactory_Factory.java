/*
 * Assembles SessionRealmConfigurationFactory objects from six providers: key utilities, the store
 * migration, a directory, two strings for the session id and user md5, and a Context. get()
 * resolves all six at call time and passes them by position through newInstance to the
 * constructor, while create() and the constructor only record the providers.
 */
package org.gallarel.android.sdk.internal.database;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.io.File;

public final class SessionRealmConfigurationFactory_Factory implements Factory<SessionRealmConfigurationFactory> {
  private final Provider<RealmKeysUtils> realmKeysUtilsProvider;

  private final Provider<RealmSessionStoreMigration> realmSessionStoreMigrationProvider;

  private final Provider<File> directoryProvider;

  /**
   * sessionIdProvider and userMd5Provider share the type Provider<String>, so their types cannot
   * catch a swap; keep the argument order identical in every method here.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<String> userMd5Provider;

  private final Provider<Context> contextProvider;

  public SessionRealmConfigurationFactory_Factory(Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmSessionStoreMigration> realmSessionStoreMigrationProvider,
      Provider<File> directoryProvider, Provider<String> sessionIdProvider, Provider<String> userMd5Provider,
      Provider<Context> contextProvider) {
    this.realmKeysUtilsProvider = realmKeysUtilsProvider;
    this.realmSessionStoreMigrationProvider = realmSessionStoreMigrationProvider;
    this.directoryProvider = directoryProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.userMd5Provider = userMd5Provider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionRealmConfigurationFactory get() {
    // Java evaluates the arguments left to right in constructor order, so a provider that throws
    // stops the build before the later providers are asked.
    return newInstance(realmKeysUtilsProvider.get(), realmSessionStoreMigrationProvider.get(), directoryProvider.get(), sessionIdProvider.get(), userMd5Provider.get(), contextProvider.get());
  }

  public static SessionRealmConfigurationFactory_Factory create(
      Provider<RealmKeysUtils> realmKeysUtilsProvider,
      Provider<RealmSessionStoreMigration> realmSessionStoreMigrationProvider,
      Provider<File> directoryProvider, Provider<String> sessionIdProvider, Provider<String> userMd5Provider,
      Provider<Context> contextProvider) {
    return new SessionRealmConfigurationFactory_Factory(realmKeysUtilsProvider, realmSessionStoreMigrationProvider, directoryProvider, sessionIdProvider, userMd5Provider, contextProvider);
  }

  /**
   * Takes already resolved values in the same order that get() supplies them.
   */
  public static SessionRealmConfigurationFactory newInstance(RealmKeysUtils realmKeysUtils,
      RealmSessionStoreMigration realmSessionStoreMigration, File directory, String sessionId,
      String userMd5, Context context) {
    return new SessionRealmConfigurationFactory(realmKeysUtils, realmSessionStoreMigration, directory, sessionId, userMd5, context);
  }
}
