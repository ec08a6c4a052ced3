/*
 * Supplies DefaultValidateSmsCodeTask objects to Dagger from four providers: ProfileAPI, Monarchy,
 * PendingThreePidMapper and GlobalErrorReceiver. create stores the providers, and get reads all
 * four on every call and passes them to newInstance, so each request builds a new task. The mapper
 * and Monarchy types are also dependencies of DefaultProfileService_Factory.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultValidateSmsCodeTask_Factory implements Factory<DefaultValidateSmsCodeTask> {
  private final Provider<ProfileAPI> profileAPIProvider;

  private final Provider<Monarchy> monarchyProvider;

  /**
   * This is the same PendingThreePidMapper type that DefaultProfileService_Factory takes. Whether
   * the two receive one object depends on the provider passed in, not on this class.
   */
  private final Provider<PendingThreePidMapper> pendingThreePidMapperProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultValidateSmsCodeTask_Factory(Provider<ProfileAPI> profileAPIProvider,
      Provider<Monarchy> monarchyProvider,
      Provider<PendingThreePidMapper> pendingThreePidMapperProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.profileAPIProvider = profileAPIProvider;
    this.monarchyProvider = monarchyProvider;
    this.pendingThreePidMapperProvider = pendingThreePidMapperProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultValidateSmsCodeTask get() {
    // The argument order must match the constructor: API, Monarchy, mapper, then error receiver.
    // All four types differ, so a mismatch fails to compile. An exception from any provider stops
    // construction.
    return newInstance(profileAPIProvider.get(), monarchyProvider.get(), pendingThreePidMapperProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultValidateSmsCodeTask_Factory create(Provider<ProfileAPI> profileAPIProvider,
      Provider<Monarchy> monarchyProvider,
      Provider<PendingThreePidMapper> pendingThreePidMapperProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultValidateSmsCodeTask_Factory(profileAPIProvider, monarchyProvider, pendingThreePidMapperProvider, globalErrorReceiverProvider);
  }

  /**
   * Calls the constructor with already resolved values; get uses it, and so can callers that build
   * the four dependencies themselves.
   */
  public static DefaultValidateSmsCodeTask newInstance(ProfileAPI profileAPI, Monarchy monarchy,
      PendingThreePidMapper pendingThreePidMapper, GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultValidateSmsCodeTask(profileAPI, monarchy, pendingThreePidMapper, globalErrorReceiver);
  }
}
