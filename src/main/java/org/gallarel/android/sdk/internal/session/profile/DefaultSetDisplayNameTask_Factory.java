/*
 * Supplies DefaultSetDisplayNameTask objects from two providers, the ProfileAPI and the
 * GlobalErrorReceiver. get reads both and calls newInstance on each request, while create only
 * wraps the providers, so no task exists until get is called.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSetDisplayNameTask_Factory implements Factory<DefaultSetDisplayNameTask> {
  private final Provider<ProfileAPI> profileAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultSetDisplayNameTask_Factory(Provider<ProfileAPI> profileAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.profileAPIProvider = profileAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultSetDisplayNameTask get() {
    // The API is read before the error receiver. Each call builds a separate task, and any sharing
    // comes only from how the two providers are scoped.
    return newInstance(profileAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultSetDisplayNameTask_Factory create(Provider<ProfileAPI> profileAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultSetDisplayNameTask_Factory(profileAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultSetDisplayNameTask newInstance(ProfileAPI profileAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultSetDisplayNameTask(profileAPI, globalErrorReceiver);
  }
}
