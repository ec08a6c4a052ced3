/*
 * Builds a DefaultDeleteUserAccountDataTask for Dagger from three providers: the account data API,
 * a user id string and a GlobalErrorReceiver. The get method resolves all three at call time and
 * passes them to newInstance, so each call yields a fresh task built from whatever the providers
 * return at that moment. The static create and newInstance let other wiring build the factory or
 * the task directly.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultDeleteUserAccountDataTask_Factory implements Factory<DefaultDeleteUserAccountDataTask> {
  private final Provider<AccountDataAPI> accountDataApiProvider;

  private final Provider<String> userIdProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultDeleteUserAccountDataTask_Factory(Provider<AccountDataAPI> accountDataApiProvider,
      Provider<String> userIdProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.accountDataApiProvider = accountDataApiProvider;
    this.userIdProvider = userIdProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultDeleteUserAccountDataTask get() {
    // Arguments are positional and follow the task constructor's order: API, user id, error
    // receiver.
    return newInstance(accountDataApiProvider.get(), userIdProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultDeleteUserAccountDataTask_Factory create(
      Provider<AccountDataAPI> accountDataApiProvider, Provider<String> userIdProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultDeleteUserAccountDataTask_Factory(accountDataApiProvider, userIdProvider, globalErrorReceiverProvider);
  }

  public static DefaultDeleteUserAccountDataTask newInstance(AccountDataAPI accountDataApi,
      String userId, GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultDeleteUserAccountDataTask(accountDataApi, userId, globalErrorReceiver);
  }
}
