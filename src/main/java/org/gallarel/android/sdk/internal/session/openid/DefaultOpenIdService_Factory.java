/*
 * Builds DefaultOpenIdService around a single GetOpenIdTokenTask. The constructor keeps the task's
 * provider, and each get() resolves the task and hands it to newInstance(), which returns a new
 * service.
 */
package org.gallarel.android.sdk.internal.session.openid;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultOpenIdService_Factory implements Factory<DefaultOpenIdService> {
  private final Provider<GetOpenIdTokenTask> getOpenIdTokenTaskProvider;

  public DefaultOpenIdService_Factory(Provider<GetOpenIdTokenTask> getOpenIdTokenTaskProvider) {
    this.getOpenIdTokenTaskProvider = getOpenIdTokenTaskProvider;
  }

  @Override
  public DefaultOpenIdService get() {
    // The task is typed by its interface, so the binding behind this provider decides which
    // implementation is used.
    return newInstance(getOpenIdTokenTaskProvider.get());
  }

  public static DefaultOpenIdService_Factory create(
      Provider<GetOpenIdTokenTask> getOpenIdTokenTaskProvider) {
    return new DefaultOpenIdService_Factory(getOpenIdTokenTaskProvider);
  }

  public static DefaultOpenIdService newInstance(GetOpenIdTokenTask getOpenIdTokenTask) {
    return new DefaultOpenIdService(getOpenIdTokenTask);
  }
}
