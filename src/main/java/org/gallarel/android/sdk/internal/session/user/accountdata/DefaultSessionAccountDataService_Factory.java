/*
 * Wires a DefaultSessionAccountDataService for Dagger from seven dependencies: Monarchy, the
 * update and delete user account data tasks, the user account data sync handler, the user and room
 * account data sources, and the TaskExecutor. Each dependency sits behind its own Provider field.
 * The get method resolves them all at the moment it runs, then forwards them to newInstance, the
 * single place the service constructor is invoked. The constructor and create only store
 * providers, so no dependency is touched until get is called.
 */
package org.gallarel.android.sdk.internal.session.user.accountdata;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.internal.session.room.accountdata.RoomAccountDataDataSource;
import org.gallarel.android.sdk.internal.session.sync.handler.UserAccountDataSyncHandler;
import org.gallarel.android.sdk.internal.task.TaskExecutor;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultSessionAccountDataService_Factory implements Factory<DefaultSessionAccountDataService> {
  private final Provider<Monarchy> monarchyProvider;

  private final Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider;

  private final Provider<DeleteUserAccountDataTask> deleteUserAccountDataTaskProvider;

  private final Provider<UserAccountDataSyncHandler> userAccountDataSyncHandlerProvider;

  private final Provider<UserAccountDataDataSource> userAccountDataDataSourceProvider;

  private final Provider<RoomAccountDataDataSource> roomAccountDataDataSourceProvider;

  private final Provider<TaskExecutor> taskExecutorProvider;

  /**
   * Only stores the seven providers; nothing is resolved here, so a provider that fails does so
   * only once get is called.
   */
  public DefaultSessionAccountDataService_Factory(Provider<Monarchy> monarchyProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<DeleteUserAccountDataTask> deleteUserAccountDataTaskProvider,
      Provider<UserAccountDataSyncHandler> userAccountDataSyncHandlerProvider,
      Provider<UserAccountDataDataSource> userAccountDataDataSourceProvider,
      Provider<RoomAccountDataDataSource> roomAccountDataDataSourceProvider,
      Provider<TaskExecutor> taskExecutorProvider) {
    this.monarchyProvider = monarchyProvider;
    this.updateUserAccountDataTaskProvider = updateUserAccountDataTaskProvider;
    this.deleteUserAccountDataTaskProvider = deleteUserAccountDataTaskProvider;
    this.userAccountDataSyncHandlerProvider = userAccountDataSyncHandlerProvider;
    this.userAccountDataDataSourceProvider = userAccountDataDataSourceProvider;
    this.roomAccountDataDataSourceProvider = roomAccountDataDataSourceProvider;
    this.taskExecutorProvider = taskExecutorProvider;
  }

  @Override
  public DefaultSessionAccountDataService get() {
    // Every provider is read on each call, so two calls give two separate service objects, each
    // holding whatever the providers returned at that moment. The argument order matches
    // newInstance's parameter list exactly.
    return newInstance(monarchyProvider.get(), updateUserAccountDataTaskProvider.get(), deleteUserAccountDataTaskProvider.get(), userAccountDataSyncHandlerProvider.get(), userAccountDataDataSourceProvider.get(), roomAccountDataDataSourceProvider.get(), taskExecutorProvider.get());
  }

  /**
   * Static alternative to the constructor; it adds no checks and returns a new factory each time.
   */
  public static DefaultSessionAccountDataService_Factory create(Provider<Monarchy> monarchyProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<DeleteUserAccountDataTask> deleteUserAccountDataTaskProvider,
      Provider<UserAccountDataSyncHandler> userAccountDataSyncHandlerProvider,
      Provider<UserAccountDataDataSource> userAccountDataDataSourceProvider,
      Provider<RoomAccountDataDataSource> roomAccountDataDataSourceProvider,
      Provider<TaskExecutor> taskExecutorProvider) {
    return new DefaultSessionAccountDataService_Factory(monarchyProvider, updateUserAccountDataTaskProvider, deleteUserAccountDataTaskProvider, userAccountDataSyncHandlerProvider, userAccountDataDataSourceProvider, roomAccountDataDataSourceProvider, taskExecutorProvider);
  }

  /**
   * Builds the service without providers. The argument order mirrors the
   * DefaultSessionAccountDataService constructor, and every call constructs a new service.
   */
  public static DefaultSessionAccountDataService newInstance(Monarchy monarchy,
      UpdateUserAccountDataTask updateUserAccountDataTask,
      DeleteUserAccountDataTask deleteUserAccountDataTask,
      UserAccountDataSyncHandler userAccountDataSyncHandler,
      UserAccountDataDataSource userAccountDataDataSource,
      RoomAccountDataDataSource roomAccountDataDataSource, TaskExecutor taskExecutor) {
    return new DefaultSessionAccountDataService(monarchy, updateUserAccountDataTask, deleteUserAccountDataTask, userAccountDataSyncHandler, userAccountDataDataSource, roomAccountDataDataSource, taskExecutor);
  }
}
