/*
 * Produces a DefaultDeactivateAccountTask wired to four collaborators: the AccountAPI, a
 * GlobalErrorReceiver, an IdentityDisconnectTask and a CleanupSession. The four providers are
 * captured at construction, and every get() reads each one once before handing the values to
 * newInstance. create() and newInstance are static entry points sharing the same argument order.
 */
package org.gallarel.android.sdk.internal.session.account;

import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver;
import org.gallarel.android.sdk.internal.session.cleanup.CleanupSession;
import org.gallarel.android.sdk.internal.session.identity.IdentityDisconnectTask;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultDeactivateAccountTask_Factory implements Factory<DefaultDeactivateAccountTask> {
  private final Provider<AccountAPI> accountAPIProvider;

  private final Provider<GlobalErrorReceiver> globalErrorReceiverProvider;

  /**
   * The task needs an identity-disconnect step available alongside the account API. It is supplied
   * here as its own provider rather than being built inside the task.
   */
  private final Provider<IdentityDisconnectTask> identityDisconnectTaskProvider;

  /**
   * The CleanupSession provider is the last constructor dependency. It must stay in fourth
   * position to line up with newInstance and the task constructor.
   */
  private final Provider<CleanupSession> cleanupSessionProvider;

  public DefaultDeactivateAccountTask_Factory(Provider<AccountAPI> accountAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<IdentityDisconnectTask> identityDisconnectTaskProvider,
      Provider<CleanupSession> cleanupSessionProvider) {
    this.accountAPIProvider = accountAPIProvider;
    this.globalErrorReceiverProvider = globalErrorReceiverProvider;
    this.identityDisconnectTaskProvider = identityDisconnectTaskProvider;
    this.cleanupSessionProvider = cleanupSessionProvider;
  }

  @Override
  public DefaultDeactivateAccountTask get() {
    // All four providers are queried on each call, in declaration order. If any provider's get()
    // throws, no task is created.
    return newInstance(accountAPIProvider.get(), globalErrorReceiverProvider.get(), identityDisconnectTaskProvider.get(), cleanupSessionProvider.get());
  }

  public static DefaultDeactivateAccountTask_Factory create(
      Provider<AccountAPI> accountAPIProvider,
      Provider<GlobalErrorReceiver> globalErrorReceiverProvider,
      Provider<IdentityDisconnectTask> identityDisconnectTaskProvider,
      Provider<CleanupSession> cleanupSessionProvider) {
    return new DefaultDeactivateAccountTask_Factory(accountAPIProvider, globalErrorReceiverProvider, identityDisconnectTaskProvider, cleanupSessionProvider);
  }

  public static DefaultDeactivateAccountTask newInstance(AccountAPI accountAPI,
      GlobalErrorReceiver globalErrorReceiver, IdentityDisconnectTask identityDisconnectTask,
      CleanupSession cleanupSession) {
    // Direct construction path. The parameter order must match DefaultDeactivateAccountTask's
    // constructor, because the two error/identity types are distinct but the positions are fixed.
    return new DefaultDeactivateAccountTask(accountAPI, globalErrorReceiver, identityDisconnectTask, cleanupSession);
  }
}
