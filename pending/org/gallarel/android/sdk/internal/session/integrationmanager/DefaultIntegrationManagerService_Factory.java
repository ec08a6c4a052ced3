/*
 * Builds DefaultIntegrationManagerService instances around an IntegrationManager taken from one
 * injected source. create wraps the source in a new factory. get reads the source and passes the
 * value to newInstance, so each call returns a new service built around whatever manager the
 * source returns at that time.
 */
package org.gallarel.android.sdk.internal.session.integrationmanager;

import xg.a_2;

import zf.d_2;

public final class DefaultIntegrationManagerService_Factory implements d_2<DefaultIntegrationManagerService> {
  private final a_2<IntegrationManager> integrationManagerProvider;

  public DefaultIntegrationManagerService_Factory(a_2<IntegrationManager> integrationManagerProvider) {
    this.integrationManagerProvider = integrationManagerProvider;
  }

  @Override
  public DefaultIntegrationManagerService get() {
    return newInstance(integrationManagerProvider.get());
  }

  public static DefaultIntegrationManagerService_Factory create(
      a_2<IntegrationManager> integrationManagerProvider) {
    return new DefaultIntegrationManagerService_Factory(integrationManagerProvider);
  }

  public static DefaultIntegrationManagerService newInstance(IntegrationManager integrationManager) {
    return new DefaultIntegrationManagerService(integrationManager);
  }
}
