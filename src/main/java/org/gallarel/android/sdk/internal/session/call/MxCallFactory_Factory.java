/*
 * Assembles an MxCallFactory from seven dependencies: the device id, a LocalEchoEventFactory, an
 * EventSenderProcessor, the MatrixConfiguration, a GetProfileInfoTask, the user id and a Clock.
 * Providers are captured once in the constructor. Every get() reads all seven in declaration order
 * and forwards them to newInstance, which mirrors the MxCallFactory constructor. Two of the
 * dependencies are plain Strings, so correctness rests on position rather than type.
 */
package org.gallarel.android.sdk.internal.session.call;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.session.profile.GetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.room.send.LocalEchoEventFactory;
import org.gallarel.android.sdk.internal.session.room.send.queue.EventSenderProcessor;
import org.gallarel.android.sdk.internal.util.time.Clock;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class MxCallFactory_Factory implements Factory<MxCallFactory> {
  /**
   * First of two Provider<String> fields. Only its first position separates it from
   * userIdProvider, since both share the same type.
   */
  private final Provider<String> deviceIdProvider;

  private final Provider<LocalEchoEventFactory> localEchoEventFactoryProvider;

  private final Provider<EventSenderProcessor> eventSenderProcessorProvider;

  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  private final Provider<GetProfileInfoTask> getProfileInfoTaskProvider;

  /**
   * Second Provider<String>, placed sixth. Swapping it with deviceIdProvider in create() would
   * still compile, but it would feed the device id where the user id belongs.
   */
  private final Provider<String> userIdProvider;

  private final Provider<Clock> clockProvider;

  public MxCallFactory_Factory(Provider<String> deviceIdProvider,
      Provider<LocalEchoEventFactory> localEchoEventFactoryProvider,
      Provider<EventSenderProcessor> eventSenderProcessorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider,
      Provider<String> userIdProvider, Provider<Clock> clockProvider) {
    this.deviceIdProvider = deviceIdProvider;
    this.localEchoEventFactoryProvider = localEchoEventFactoryProvider;
    this.eventSenderProcessorProvider = eventSenderProcessorProvider;
    this.matrixConfigurationProvider = matrixConfigurationProvider;
    this.getProfileInfoTaskProvider = getProfileInfoTaskProvider;
    this.userIdProvider = userIdProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public MxCallFactory get() {
    // Providers are read in the fixed order deviceId, localEcho, eventSender, configuration,
    // profile task, userId, clock. That order matches newInstance exactly.
    return newInstance(deviceIdProvider.get(), localEchoEventFactoryProvider.get(), eventSenderProcessorProvider.get(), matrixConfigurationProvider.get(), getProfileInfoTaskProvider.get(), userIdProvider.get(), clockProvider.get());
  }

  public static MxCallFactory_Factory create(Provider<String> deviceIdProvider,
      Provider<LocalEchoEventFactory> localEchoEventFactoryProvider,
      Provider<EventSenderProcessor> eventSenderProcessorProvider,
      Provider<MatrixConfiguration> matrixConfigurationProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider,
      Provider<String> userIdProvider, Provider<Clock> clockProvider) {
    return new MxCallFactory_Factory(deviceIdProvider, localEchoEventFactoryProvider, eventSenderProcessorProvider, matrixConfigurationProvider, getProfileInfoTaskProvider, userIdProvider, clockProvider);
  }

  /**
   * The deviceId and userId parameters are both String, so callers must keep the first and sixth
   * arguments in place. The compiler cannot catch them being swapped.
   */
  public static MxCallFactory newInstance(String deviceId,
      LocalEchoEventFactory localEchoEventFactory, EventSenderProcessor eventSenderProcessor,
      MatrixConfiguration matrixConfiguration, GetProfileInfoTask getProfileInfoTask, String userId,
      Clock clock) {
    return new MxCallFactory(deviceId, localEchoEventFactory, eventSenderProcessor, matrixConfiguration, getProfileInfoTask, userId, clock);
  }
}
