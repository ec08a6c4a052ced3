/*
 * Supplies DefaultUnbindThreePidsTask objects from three providers: the ProfileAPI, the
 * IdentityStore from the identity data package, and the GlobalErrorReceiver. The container gets
 * the factory through create and calls get for each task it needs. get resolves the three
 * providers in turn and hands them to newInstance, which calls the constructor directly.
 */
package org.gallarel.android.sdk.internal.session.profile;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;
import org.gallarel.android.sdk.internal.session.identity.data.IdentityStore;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUnbindThreePidsTask_Factory implements Factory<DefaultUnbindThreePidsTask> {
  private final Provider<ProfileAPI> profileAPIProvider;

  private final Provider<IdentityStore> identityStoreProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultUnbindThreePidsTask_Factory(Provider<ProfileAPI> profileAPIProvider,
      Provider<IdentityStore> identityStoreProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.profileAPIProvider = profileAPIProvider;
    this.identityStoreProvider = identityStoreProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultUnbindThreePidsTask get() {
    // Reads the providers in constructor order: profile API, identity store, then error receiver.
    // If any provider throws, the later providers are not read and no task is built.
    return newInstance(profileAPIProvider.get(), identityStoreProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultUnbindThreePidsTask_Factory create(Provider<ProfileAPI> profileAPIProvider,
      Provider<IdentityStore> identityStoreProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultUnbindThreePidsTask_Factory(profileAPIProvider, identityStoreProvider, globalErrorReceiverProvider);
  }

  /**
   * Builds the task directly from ready values without touching any provider, so it has no scoping
   * of its own; every call returns a new task.
   */
  public static DefaultUnbindThreePidsTask newInstance(ProfileAPI profileAPI,
      IdentityStore identityStore, GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultUnbindThreePidsTask(profileAPI, identityStore, globalErrorReceiver);
  }
}
