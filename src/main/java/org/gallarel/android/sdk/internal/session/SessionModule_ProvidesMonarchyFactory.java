/*
 * Turns a RealmConfiguration into a Monarchy value for injection. get() fetches the configuration and
 * passes it to SessionModule.providesMonarchy, and a null result throws.
 */
package org.gallarel.android.sdk.internal.session;

import io.realm.RealmConfiguration;

import com.zhuinden.monarchy.Monarchy;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionModule_ProvidesMonarchyFactory implements Factory<Monarchy> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  public SessionModule_ProvidesMonarchyFactory(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
  }

  @Override
  public Monarchy get() {
    // The factory keeps no instance, so every get() calls SessionModule again.
    return providesMonarchy(realmConfigurationProvider.get());
  }

  public static SessionModule_ProvidesMonarchyFactory create(
      Provider<RealmConfiguration> realmConfigurationProvider) {
    return new SessionModule_ProvidesMonarchyFactory(realmConfigurationProvider);
  }

  public static Monarchy providesMonarchy(RealmConfiguration realmConfiguration) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesMonarchy(realmConfiguration));
  }
}
