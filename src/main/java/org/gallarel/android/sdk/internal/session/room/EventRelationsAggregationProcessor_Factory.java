/*
 * Holds one Provider for each constructor argument of EventRelationsAggregationProcessor and
 * stores them without calling them. Each get() pulls one value from every provider and hands them
 * to newInstance, which calls the constructor. create is the static way to build the factory, and
 * newInstance can be called directly when the nine values are already resolved. Nothing is cached
 * here, so every get() queries every provider again and yields a fresh processor.
 */
package org.gallarel.android.sdk.internal.session.room;

import org.gallarel.android.sdk.internal.SessionManager;
import org.gallarel.android.sdk.internal.session.room.aggregation.livelocation.LiveLocationAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.aggregation.poll.PollAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.aggregation.utd.EncryptedReferenceAggregationProcessor;
import org.gallarel.android.sdk.internal.session.room.state.StateEventDataSource;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EventRelationsAggregationProcessor_Factory implements Factory<EventRelationsAggregationProcessor> {
  /**
   * User id source. It has the same type, Provider<String>, as sessionIdProvider, so the two are
   * told apart only by their position in the constructor and in get().
   */
  private final Provider<String> userIdProvider;

  private final Provider<StateEventDataSource> stateEventDataSourceProvider;

  /**
   * Session id source. It must stay in the third position, because passing it where userIdProvider
   * goes would still compile and would swap the two strings.
   */
  private final Provider<String> sessionIdProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<LiveLocationAggregationProcessor> liveLocationAggregationProcessorProvider;

  private final Provider<PollAggregationProcessor> pollAggregationProcessorProvider;

  private final Provider<EncryptedReferenceAggregationProcessor> encryptedReferenceAggregationProcessorProvider;

  private final Provider<EventEditValidator> editValidatorProvider;

  private final Provider<Clock> clockProvider;

  public EventRelationsAggregationProcessor_Factory(Provider<String> userIdProvider,
      Provider<StateEventDataSource> stateEventDataSourceProvider,
      Provider<String> sessionIdProvider, Provider<SessionManager> sessionManagerProvider,
      Provider<LiveLocationAggregationProcessor> liveLocationAggregationProcessorProvider,
      Provider<PollAggregationProcessor> pollAggregationProcessorProvider,
      Provider<EncryptedReferenceAggregationProcessor> encryptedReferenceAggregationProcessorProvider,
      Provider<EventEditValidator> editValidatorProvider, Provider<Clock> clockProvider) {
    // Only references are stored here, so no dependency is resolved until get() runs.
    this.userIdProvider = userIdProvider;
    this.stateEventDataSourceProvider = stateEventDataSourceProvider;
    this.sessionIdProvider = sessionIdProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.liveLocationAggregationProcessorProvider = liveLocationAggregationProcessorProvider;
    this.pollAggregationProcessorProvider = pollAggregationProcessorProvider;
    this.encryptedReferenceAggregationProcessorProvider = encryptedReferenceAggregationProcessorProvider;
    this.editValidatorProvider = editValidatorProvider;
    this.clockProvider = clockProvider;
  }

  /**
   * Static counterpart of the constructor, with the same argument order. It adds no checks, so a
   * null provider only shows up as a NullPointerException when get() calls it.
   */
  public static EventRelationsAggregationProcessor_Factory create(
      Provider<String> userIdProvider,
      Provider<StateEventDataSource> stateEventDataSourceProvider,
      Provider<String> sessionIdProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<LiveLocationAggregationProcessor> liveLocationAggregationProcessorProvider,
      Provider<PollAggregationProcessor> pollAggregationProcessorProvider,
      Provider<EncryptedReferenceAggregationProcessor> encryptedReferenceAggregationProcessorProvider,
      Provider<EventEditValidator> editValidatorProvider, Provider<Clock> clockProvider) {
    return new EventRelationsAggregationProcessor_Factory(userIdProvider, stateEventDataSourceProvider, sessionIdProvider, sessionManagerProvider, liveLocationAggregationProcessorProvider, pollAggregationProcessorProvider, encryptedReferenceAggregationProcessorProvider, editValidatorProvider, clockProvider);
  }

  /**
   * Builds a processor from values already in hand, without touching any provider. The arguments
   * reach the constructor in the order they arrive, so both String parameters must be passed user
   * id first and session id second.
   */
  public static EventRelationsAggregationProcessor newInstance(String userId,
      StateEventDataSource stateEventDataSource, String sessionId, SessionManager sessionManager,
      LiveLocationAggregationProcessor liveLocationAggregationProcessor,
      PollAggregationProcessor pollAggregationProcessor,
      EncryptedReferenceAggregationProcessor encryptedReferenceAggregationProcessor,
      EventEditValidator editValidator, Clock clock) {
    return new EventRelationsAggregationProcessor(userId, stateEventDataSource, sessionId, sessionManager, liveLocationAggregationProcessor, pollAggregationProcessor, encryptedReferenceAggregationProcessor, editValidator, clock);
  }

  @Override
  public EventRelationsAggregationProcessor get() {
    // Calls each provider's get() once per processor, from left to right. If a provider hands out
    // a new object on each call, every processor built here gets its own instance of that
    // dependency.
    return newInstance(userIdProvider.get(), stateEventDataSourceProvider.get(), sessionIdProvider.get(), sessionManagerProvider.get(), liveLocationAggregationProcessorProvider.get(), pollAggregationProcessorProvider.get(), encryptedReferenceAggregationProcessorProvider.get(), editValidatorProvider.get(), clockProvider.get());
  }
}
