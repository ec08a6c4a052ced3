/*
 * Assembles a DefaultAccountService from a password-change task and an account-deactivation task.
 * create() wraps two providers, and each get() pulls one fresh value from each provider before
 * passing both to newInstance. The factory holds no other state.
 */
package org.gallarel.android.sdk.internal.session.account;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultAccountService_Factory implements Factory<DefaultAccountService> {
  private final Provider<ChangePasswordTask> changePasswordTaskProvider;

  private final Provider<DeactivateAccountTask> deactivateAccountTaskProvider;

  public DefaultAccountService_Factory(Provider<ChangePasswordTask> changePasswordTaskProvider,
      Provider<DeactivateAccountTask> deactivateAccountTaskProvider) {
    this.changePasswordTaskProvider = changePasswordTaskProvider;
    this.deactivateAccountTaskProvider = deactivateAccountTaskProvider;
  }

  @Override
  public DefaultAccountService get() {
    // Provider order here matches the constructor's parameter order. The change-password task
    // comes first, then the deactivate task.
    return newInstance(changePasswordTaskProvider.get(), deactivateAccountTaskProvider.get());
  }

  public static DefaultAccountService_Factory create(
      Provider<ChangePasswordTask> changePasswordTaskProvider,
      Provider<DeactivateAccountTask> deactivateAccountTaskProvider) {
    return new DefaultAccountService_Factory(changePasswordTaskProvider, deactivateAccountTaskProvider);
  }

  public static DefaultAccountService newInstance(ChangePasswordTask changePasswordTask,
      DeactivateAccountTask deactivateAccountTask) {
    // Static callers that already hold both tasks can skip the providers entirely through this
    // method.
    return new DefaultAccountService(changePasswordTask, deactivateAccountTask);
  }
}
