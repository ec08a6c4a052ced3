/*
 * Assembles a DefaultUserService from four Provider sources: a UserDataSource, a SearchUserTask, an
 * UpdateIgnoredUserIdsTask and a GetProfileInfoTask. The constructor and create only store these
 * sources, and nothing is read from them until get runs. get reads each source once and forwards
 * the four values to newInstance. newInstance maps them one to one onto the DefaultUserService
 * constructor, so other wiring can call it directly with ready values.
 */
package org.gallarel.android.sdk.internal.session.user;

import org.gallarel.android.sdk.internal.session.profile.GetProfileInfoTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.UpdateIgnoredUserIdsTask;
import org.gallarel.android.sdk.internal.session.user.model.SearchUserTask;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultUserService_Factory implements Factory<DefaultUserService> {
  private final Provider<UserDataSource> userDataSourceProvider;

  private final Provider<SearchUserTask> searchUserTaskProvider;

  private final Provider<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider;

  private final Provider<GetProfileInfoTask> getProfileInfoTaskProvider;

  public DefaultUserService_Factory(Provider<UserDataSource> userDataSourceProvider,
      Provider<SearchUserTask> searchUserTaskProvider,
      Provider<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider) {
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
      Provider<UserDataSource> userDataSourceProvider, Provider<SearchUserTask> searchUserTaskProvider,
      Provider<UpdateIgnoredUserIdsTask> updateIgnoredUserIdsTaskProvider,
      Provider<GetProfileInfoTask> getProfileInfoTaskProvider) {
    return new DefaultUserService_Factory(userDataSourceProvider, searchUserTaskProvider, updateIgnoredUserIdsTaskProvider, getProfileInfoTaskProvider);
  }

  public static DefaultUserService newInstance(UserDataSource userDataSource,
      SearchUserTask searchUserTask, UpdateIgnoredUserIdsTask updateIgnoredUserIdsTask,
      GetProfileInfoTask getProfileInfoTask) {
    return new DefaultUserService(userDataSource, searchUserTask, updateIgnoredUserIdsTask, getProfileInfoTask);
  }
}
