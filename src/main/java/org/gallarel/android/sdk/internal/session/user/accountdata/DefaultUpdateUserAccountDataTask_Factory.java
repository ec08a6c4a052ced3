/*
 * Builds DefaultUpdateUserAccountDataTask instances for Dagger from the account data API, a user
 * id string and a GlobalErrorReceiver, the same dependency set the delete task factory uses.
 * Providers are kept as fields and resolved only when get runs, then handed to newInstance, so the
 * factory never holds a task. The static create and newInstance allow building the factory or the
 * task without going through the container.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUpdateUserAccountDataTask_Factory implements Factory<DefaultUpdateUserAccountDataTask> {
  private final Provider<AccountDataAPI> accountDataApiProvider;

  private final Provider<String> userIdProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  public DefaultUpdateUserAccountDataTask_Factory(Provider<AccountDataAPI> accountDataApiProvider,
      Provider<String> userIdProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.accountDataApiProvider = accountDataApiProvider;
    this.userIdProvider = userIdProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultUpdateUserAccountDataTask get() {
    // Each call resolves the three providers afresh and returns a new task, passing them in API,
    // user id, error receiver order.
    return newInstance(accountDataApiProvider.get(), userIdProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultUpdateUserAccountDataTask_Factory create(
      Provider<AccountDataAPI> accountDataApiProvider, Provider<String> userIdProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultUpdateUserAccountDataTask_Factory(accountDataApiProvider, userIdProvider, globalErrorReceiverProvider);
  }

  public static DefaultUpdateUserAccountDataTask newInstance(AccountDataAPI accountDataApi,
      String userId, GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultUpdateUserAccountDataTask(accountDataApi, userId, globalErrorReceiver);
  }
}
