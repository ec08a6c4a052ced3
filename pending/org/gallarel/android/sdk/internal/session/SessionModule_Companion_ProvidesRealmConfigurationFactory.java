/*
 * Produces the RealmConfiguration for the session by asking a SessionRealmConfigurationFactory,
 * which is read from its provider on every get. The resulting configuration is what the Monarchy
 * factory consumes, so it is the start of the session's database chain.
 */
package org.gallarel.android.sdk.internal.session;

import io.realm.RealmConfiguration;

import org.gallarel.android.sdk.internal.database.SessionRealmConfigurationFactory;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesRealmConfigurationFactory implements Factory<RealmConfiguration> {
  private final Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider;

  public SessionModule_Companion_ProvidesRealmConfigurationFactory(
      Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider) {
    this.realmConfigurationFactoryProvider = realmConfigurationFactoryProvider;
  }

  @Override
  public RealmConfiguration get() {
    return providesRealmConfiguration(realmConfigurationFactoryProvider.get());
  }

  public static SessionModule_Companion_ProvidesRealmConfigurationFactory create(
      Provider<SessionRealmConfigurationFactory> realmConfigurationFactoryProvider) {
    return new SessionModule_Companion_ProvidesRealmConfigurationFactory(realmConfigurationFactoryProvider);
  }

  /**
   * Delegates to SessionModule.Companion.providesRealmConfiguration; the result passes through
   * Preconditions.checkNotNullFromProvides before it is returned.
   */
  public static RealmConfiguration providesRealmConfiguration(
      SessionRealmConfigurationFactory sessionRealmConfigurationFactory) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesRealmConfiguration(sessionRealmConfigurationFactory));
  }
}
