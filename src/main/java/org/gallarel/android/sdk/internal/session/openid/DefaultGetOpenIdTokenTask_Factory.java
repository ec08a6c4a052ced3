/*
 * Supplies DefaultGetOpenIdTokenTask instances through Dagger's Factory interface from three
 * providers: a user id String, the OpenIdAPI and the GlobalErrorReceiver. get() resolves all three
 * in order, and newInstance() passes them to the task constructor, producing a new task per call.
 */
package org.gallarel.android.sdk.internal.session.openid;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultGetOpenIdTokenTask_Factory implements Factory<DefaultGetOpenIdTokenTask> {
  /**
   * The user id arrives as a bare String from its provider and is passed through unchanged, with
   * no check for null or format here.
   */
  private final Provider<String> userIdProvider;

  private final Provider<OpenIdAPI> openIdAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultGetOpenIdTokenTask_Factory(Provider<String> userIdProvider,
      Provider<OpenIdAPI> openIdAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.userIdProvider = userIdProvider;
    this.openIdAPIProvider = openIdAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultGetOpenIdTokenTask get() {
    // The order must match the task constructor: user id, then API, then error receiver.
    return newInstance(userIdProvider.get(), openIdAPIProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultGetOpenIdTokenTask_Factory create(Provider<String> userIdProvider,
      Provider<OpenIdAPI> openIdAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultGetOpenIdTokenTask_Factory(userIdProvider, openIdAPIProvider, globalErrorReceiverProvider);
  }

  public static DefaultGetOpenIdTokenTask newInstance(String userId, OpenIdAPI openIdAPI,
      GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultGetOpenIdTokenTask(userId, openIdAPI, globalErrorReceiver);
  }
}
