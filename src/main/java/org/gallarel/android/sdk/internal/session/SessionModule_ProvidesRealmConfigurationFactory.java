/*
 * Turns a SessionRealmConfigurationFactory into the RealmConfiguration the session uses. get()
 * obtains the factory object from its provider and passes it to
 * SessionModule.providesRealmConfiguration. The static method then asserts that the configuration
 * is not null.
 */
package org.gallarel.android.sdk.internal.session;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.database.SessionRealmConfigurationFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  /**
   * This supplies the builder object, not the configuration; the configuration is only produced
   * when get() runs.
   */
  private final Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider;

  public SessionModule_ProvidesRealmConfigurationFactory(
      Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider) {
    this.realmConfigurationFactoryProvider = realmConfigurationFactoryProvider;
  }

  @Override
  public RealmConfiguration get() {
    return providesRealmConfiguration(realmConfigurationFactoryProvider.get());
  }

  public static SessionModule_ProvidesRealmConfigurationFactory create(
      Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider) {
    return new SessionModule_ProvidesRealmConfigurationFactory(realmConfigurationFactoryProvider);
  }

  public static RealmConfiguration providesRealmConfiguration(
      SessionRealmConfigurationFactory realmConfigurationFactory) {
    // Throws rather than returning null.
    return Preconditions.checkNotNullFromProvides(SessionModule.providesRealmConfiguration(realmConfigurationFactory));
  }
}
