/*
 * Assembles a DefaultUserService from four a_2 sources: a UserDataSource, a SearchUserTask, an
 * UpdateIgnoredUserIdsTask and a GetProfileInfoTask. The constructor and create only store these
 * sources, and nothing is read from them until get runs. get reads each source once and forwards
 * the four values to newInstance. newInstance maps them one to one onto the DefaultUserService
 * constructor, so other wiring can call it directly with ready values.
 */
package org.gallarel.android.sdk.internal.session.user;

import org.gallarel.android.sdk.internal.session.profile.GetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.UpdateIgnoredUserIdsTask;
import org.gallarel.android.sdk.internal.session.user.model.SearchUserTask;

import xg.a_2;

import zf.d_2;

public final class DefaultUserService_Factory implements d_2<DefaultUserService> {
  private final a_2<UserDataSource> userDataSourceProvider;

  private final a_2<SearchUserTask> searchUserTaskProvider;

  private final a_2<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider;

  private final a_2<GetProfileInfoTask> getProfileInfoTaskProvider;

  public DefaultUserService_Factory(a_2<UserDataSource> userDataSourceProvider,
      a_2<SearchUserTask> searchUserTaskProvider,
      a_2<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider,
      a_2<GetProfileInfoTask> getProfileInfoTaskProvider) {
    this.userDataSourceProvider = userDataSourceProvider;
    this.searchUserTaskProvider = searchUserTaskProvider;
    this.updateIgnoredUserIdsTaskProvider = updateIgnoredUserIdsTaskProvider;
    this.getProfileInfoTaskProvider = getProfileInfoTaskProvider;
  }

  @Override
  public DefaultUserService get() {
    // The four values are read left to right in parameter order, and a new service is built on
    // every call. If any source throws, the exception leaves get and no service is built.
    return newInstance(userDataSourceProvider.get(), searchUserTaskProvider.get(), updateIgnoredUserIdsTaskProvider.get(), getProfileInfoTaskProvider.get());
  }

  public static DefaultUserService_Factory create(
      a_2<UserDataSource> userDataSourceProvider, a_2<SearchUserTask> searchUserTaskProvider,
      a_2<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider,
      a_2<GetProfileInfoTask> getProfileInfoTaskProvider) {
    return new DefaultUserService_Factory(userDataSourceProvider, searchUserTaskProvider, updateIgnoredUserIdsTaskProvider, getProfileInfoTaskProvider);
  }

  public static DefaultUserService newInstance(UserDataSource userDataSource,
      SearchUserTask searchUserTask, UpdateIgnoredUserIdsTask updateIgnoredUserIdsTask,
      GetProfileInfoTask getProfileInfoTask) {
    return new DefaultUserService(userDataSource, searchUserTask, updateIgnoredUserIdsTask, getProfileInfoTask);
  }
}
