/*
 * Builds EventInsertLiveObserver instances on demand. get() pulls a RealmConfiguration and a
 * processor set from the two providers and hands them to newInstance, while create() only wraps
 * the providers without resolving anything.
 */
package org.gallarel.android.sdk.internal.database;

import dagger.internal.Factory;

import javax.inject.Provider;

import io.realm.RealmConfiguration;

import java.util.Set;

import org.gallarel.android.sdk.internal.session.EventInsertLiveProcessor;

public final class EventInsertLiveObserver_Factory implements Factory<EventInsertLiveObserver> {
  private final Provider<RealmConfiguration> realmConfigurationProvider;

  private final Provider<Set<EventInsertLiveProcessor>> processorsProvider;

  public EventInsertLiveObserver_Factory(Provider<RealmConfiguration> realmConfigurationProvider,
      Provider<Set<EventInsertLiveProcessor>> processorsProvider) {
    this.realmConfigurationProvider = realmConfigurationProvider;
    this.processorsProvider = processorsProvider;
  }

  @Override
  public EventInsertLiveObserver get() {
    // Both providers are asked again on each call, so whether the configuration or processor set
    // is shared depends on the providers' own scoping, not on this factory.
    return newInstance(realmConfigurationProvider.get(), processorsProvider.get());
  }

  public static EventInsertLiveObserver_Factory create(
      Provider<RealmConfiguration> realmConfigurationProvider,
      Provider<Set<EventInsertLiveProcessor>> processorsProvider) {
    return new EventInsertLiveObserver_Factory(realmConfigurationProvider, processorsProvider);
  }

  /**
   * Static entry for building with values already in hand, bypassing the providers.
   */
  public static EventInsertLiveObserver newInstance(RealmConfiguration realmConfiguration,
      Set<EventInsertLiveProcessor> processors) {
    return new EventInsertLiveObserver(realmConfiguration, processors);
  }
}
