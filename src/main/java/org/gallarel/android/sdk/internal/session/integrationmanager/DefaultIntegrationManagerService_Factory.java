/*
 * Builds DefaultIntegrationManagerService instances around an IntegrationManager taken from one
 * injected source. create wraps the source in a new factory. get reads the source and passes the
 * value to newInstance, so each call returns a new service built around whatever manager the
 * source returns at that time.
 */
package org.gallarel.android.sdk.internal.session.integrationmanager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultIntegrationManagerService_Factory implements Factory<DefaultIntegrationManagerService> {
  private final Provider<IntegrationManager> integrationManagerProvider;

  public DefaultIntegrationManagerService_Factory(Provider<IntegrationManager> integrationManagerProvider) {
    this.integrationManagerProvider = integrationManagerProvider;
  }

  @Override
  public DefaultIntegrationManagerService get() {
    return newInstance(integrationManagerProvider.get());
  }

  public static DefaultIntegrationManagerService_Factory create(
      Provider<IntegrationManager> integrationManagerProvider) {
    return new DefaultIntegrationManagerService_Factory(integrationManagerProvider);
  }

  public static DefaultIntegrationManagerService newInstance(IntegrationManager integrationManager) {
    return new DefaultIntegrationManagerService(integrationManager);
  }
}
