/*
 * Supplies DefaultRefreshUserThreePidsTask objects to Dagger from three providers: the ProfileAPI,
 * the Monarchy instance and the GlobalErrorReceiver. get resolves all three on each call and
 * passes them to newInstance, so every request builds a new task. create is how the container
 * obtains the factory itself.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import com.zhuinden.monarchy.Monarchy;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultRefreshUserThreePidsTask_Factory implements Factory<DefaultRefreshUserThreePidsTask> {
  private final Provider<ProfileAPI> profileAPIProvider;

  private final Provider<Monarchy> monarchyProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultRefreshUserThreePidsTask_Factory(Provider<ProfileAPI> profileAPIProvider,
      Provider<Monarchy> monarchyProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.profileAPIProvider = profileAPIProvider;
    this.monarchyProvider = monarchyProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultRefreshUserThreePidsTask get() {
    // Reads the profile API, then Monarchy, then the error receiver. A failure in any of them
    // stops construction before the task exists.
    return newInstance(profileAPIProvider.get(), monarchyProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultRefreshUserThreePidsTask_Factory create(
      Provider<ProfileAPI> profileAPIProvider, Provider<Monarchy> monarchyProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultRefreshUserThreePidsTask_Factory(profileAPIProvider, monarchyProvider, globalErrorReceiverProvider);
  }

  public static DefaultRefreshUserThreePidsTask newInstance(ProfileAPI profileAPI, Monarchy monarchy,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultRefreshUserThreePidsTask(profileAPI, monarchy, globalErrorReceiver);
  }
}
