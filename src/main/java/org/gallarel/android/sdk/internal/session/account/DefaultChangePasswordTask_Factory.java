/*
 * Creates a DefaultChangePasswordTask from an AccountAPI, a GlobalErrorReceiver and the session's
 * user id string. Each get() reads all three providers in constructor order and delegates to
 * newInstance, which static callers can also use directly.
 */
package org.gallarel.android.sdk.internal.session.account;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultChangePasswordTask_Factory implements Factory<DefaultChangePasswordTask> {
  private final Provider<AccountAPI> accountAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  /**
   * Typed only as Provider<String>, so the constructor cannot distinguish it from any other string
   * provider. Whoever calls create() must pass the user-id source in this third position.
   */
  private final Provider<String> userIdProvider;

  public DefaultChangePasswordTask_Factory(Provider<AccountAPI> accountAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<String> userIdProvider) {
    this.accountAPIProvider = accountAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
    this.userIdProvider = userIdProvider;
  }

  @Override
  public DefaultChangePasswordTask get() {
    // The AccountAPI, error receiver and user id are read left to right and passed in exactly the
    // order DefaultChangePasswordTask's constructor declares them.
    return newInstance(accountAPIProvider.get(), globalErrorReceiverProvider.get(), userIdProvider.get());
  }

  public static DefaultChangePasswordTask_Factory create(
      Provider<AccountAPI> accountAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<String> userIdProvider) {
    return new DefaultChangePasswordTask_Factory(accountAPIProvider, globalErrorReceiverProvider, userIdProvider);
  }

  public static DefaultChangePasswordTask newInstance(AccountAPI accountAPI,
      GlobalErrorReceiver globalErrorReceiver, String userId) {
    return new DefaultChangePasswordTask(accountAPI, globalErrorReceiver, userId);
  }
}
