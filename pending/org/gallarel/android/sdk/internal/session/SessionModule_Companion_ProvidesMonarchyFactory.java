/*
 * Creates the Monarchy object for the session from a RealmConfiguration. On each get, the
 * configuration is read from its provider and passed to SessionModule.Companion.providesMonarchy.
 */
package org.gallarel.android.sdk.internal.session;

import io.realm.RealmConfiguration;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionModule_Companion_ProvidesMonarchyFactory implements Factory<Monarchy> {
  /**
   * In this module, the RealmConfiguration comes from the factory built on
   * SessionRealmConfigurationFactory.
   */
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public SessionModule_Companion_ProvidesMonarchyFactory(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public Monarchy get() {
    return providesMonarchy(realmConfigurationProvider.get());
  }

  public static SessionModule_Companion_ProvidesMonarchyFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new SessionModule_Companion_ProvidesMonarchyFactory(realmConfigurationProvider);
  }

  public static Monarchy providesMonarchy(RealmConfiguration realmConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesMonarchy(realmConfiguration));
  }
}
