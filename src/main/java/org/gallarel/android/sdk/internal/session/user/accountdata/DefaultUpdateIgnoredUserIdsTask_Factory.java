/*
 * Creates DefaultUpdateIgnoredUserIdsTask instances for Dagger from four dependencies: the account
 * data API, Monarchy, the user id string and a GlobalErrorReceiver. Among the task factories
 * shown, it is the only one that gives its task both the API and Monarchy. The get method resolves
 * all four providers on each call before passing them to newInstance.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUpdateIgnoredUserIdsTask_Factory implements Factory<DefaultUpdateIgnoredUserIdsTask> {
  private final Provider<AccountDataAPI> accountDataApiProvider;

  private final Provider<Monarchy> monarchyProvider;

  private final Provider<String> userIdProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public DefaultUpdateIgnoredUserIdsTask_Factory(Provider<AccountDataAPI> accountDataApiProvider,
      Provider<Monarchy> monarchyProvider, Provider<String> userIdProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    this.accountDataApiProvider = accountDataApiProvider;
    this.monarchyProvider = monarchyProvider;
    this.userIdProvider = userIdProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
  }

  @Override
  public DefaultUpdateIgnoredUserIdsTask get() {
    // Argument order matches newInstance: API, Monarchy, user id, error receiver. Each call yields
    // a new task built from whatever the providers return at that moment.
    return newInstance(accountDataApiProvider.get(), monarchyProvider.get(), userIdProvider.get(), globalErrorReceiverProvider.get());
  }

  public static DefaultUpdateIgnoredUserIdsTask_Factory create(
      Provider<AccountDataAPI> accountDataApiProvider, Provider<Monarchy> monarchyProvider,
      Provider<String> userIdProvider, Provider<GlobalErrorReceiver> globalErrorReceiverProvider) {
    return new DefaultUpdateIgnoredUserIdsTask_Factory(accountDataApiProvider, monarchyProvider, userIdProvider, globalErrorReceiverProvider);
  }

  public static DefaultUpdateIgnoredUserIdsTask newInstance(AccountDataAPI accountDataApi,
      Monarchy monarchy, String userId, GlobalErrorReceiver globalErrorReceiver) {
    return new DefaultUpdateIgnoredUserIdsTask(accountDataApi, monarchy, userId, globalErrorReceiver);
  }
}
