/*
 * Assembles a DefaultThirdPartyService from two sources, one giving a GetThirdPartyProtocolsTask
 * and one giving a GetThirdPartyUserTask. get reads each and passes them to newInstance, protocols
 * task first, and newInstance runs the service constructor. The fields are typed by the task
 * interfaces, so the service receives whatever implementation the sources return.
 */
package org.gallarel.android.sdk.internal.session.thirdparty;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultThirdPartyService_Factory implements Factory<DefaultThirdPartyService> {
  private final Provider<GetThirdPartyProtocolsTask> getThirdPartyProtocolTaskProvider;

  private final Provider<GetThirdPartyUserTask> getThirdPartyUserTaskProvider;

  public DefaultThirdPartyService_Factory(
      Provider<GetThirdPartyProtocolsTask> getThirdPartyProtocolTaskProvider,
      Provider<GetThirdPartyUserTask> getThirdPartyUserTaskProvider) {
    this.getThirdPartyProtocolTaskProvider = getThirdPartyProtocolTaskProvider;
    this.getThirdPartyUserTaskProvider = getThirdPartyUserTaskProvider;
  }

  @Override
  public DefaultThirdPartyService get() {
    // A new service is built on every call, after both values have been read in field order.
    return newInstance(getThirdPartyProtocolTaskProvider.get(), getThirdPartyUserTaskProvider.get());
  }

  public static DefaultThirdPartyService_Factory create(
      Provider<GetThirdPartyProtocolsTask> getThirdPartyProtocolTaskProvider,
      Provider<GetThirdPartyUserTask> getThirdPartyUserTaskProvider) {
    return new DefaultThirdPartyService_Factory(getThirdPartyProtocolTaskProvider, getThirdPartyUserTaskProvider);
  }

  public static DefaultThirdPartyService newInstance(GetThirdPartyProtocolsTask getThirdPartyProtocolTask,
      GetThirdPartyUserTask getThirdPartyUserTask) {
    return new DefaultThirdPartyService(getThirdPartyProtocolTask, getThirdPartyUserTask);
  }
}
