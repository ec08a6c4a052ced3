/*
 * Supplies DefaultSetAvatarUrlTask objects from a ProfileAPI provider and a GlobalErrorReceiver
 * provider. Both are resolved on each get call, so every request yields a new task. create wraps
 * the two providers in a factory, and newInstance builds the task directly from values already in
 * hand.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSetAvatarUrlTask_Factory implements Factory<DefaultSetAvatarUrlTask> {
  private final Provider<ProfileAPI> profileAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultSetAvatarUrlTask_Factory(Provider<ProfileAPI> profileAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.profileAPIProvider = profileAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultSetAvatarUrlTask get() {
    // Nothing is kept between calls, so repeated get calls return distinct tasks, though they may
    // share the API and receiver if those providers hand back the same objects.
    return newInstance(profileAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultSetAvatarUrlTask_Factory create(Provider<ProfileAPI> profileAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultSetAvatarUrlTask_Factory(profileAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultSetAvatarUrlTask newInstance(ProfileAPI profileAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultSetAvatarUrlTask(profileAPI, globalErrorReceiver);
  }
}
