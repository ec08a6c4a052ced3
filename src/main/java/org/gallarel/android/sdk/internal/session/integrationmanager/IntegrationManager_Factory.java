/*
 * Assembles an IntegrationManager from five inputs: the MatrixConfiguration, a monarchy value of
 * type Monarchy, the task that updates user account data, the account data source and the widget
 * factory. Each input comes from its own injected source, stored once at construction. get reads
 * all five in constructor order and passes them to newInstance, which calls the IntegrationManager
 * constructor. Callers holding ready values can call newInstance directly.
 */
package org.gallarel.android.sdk.internal.session.integrationmanager;

import com.zhuinden.monarchy.Monarchy;

import org.gallarel.android.sdk.api.MatrixConfiguration;
import org.gallarel.android.sdk.internal.session.user.accountdata.UpdateUserAccountDataTask;
import org.gallarel.android.sdk.internal.session.user.accountdata.UserAccountDataDataSource;
import org.gallarel.android.sdk.internal.session.widgets.helper.WidgetFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class IntegrationManager_Factory implements Factory<IntegrationManager> {
  private final Provider<MatrixConfiguration> matrixConfigurationProvider;

  /**
   * Typed as Monarchy and passed on unchanged as the monarchy argument.
   */
  private final Provider<Monarchy> monarchyProvider;

  private final Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider;

  private final Provider<UserAccountDataDataSource> accountDataDataSourceProvider;

  private final Provider<WidgetFactory> widgetFactoryProvider;

  public IntegrationManager_Factory(Provider<MatrixConfiguration> matrixConfigurationProvider,
      Provider<Monarchy> monarchyProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<UserAccountDataDataSource> accountDataDataSourceProvider,
      Provider<WidgetFactory> widgetFactoryProvider) {
    this.matrixConfigurationProvider = matrixConfigurationProvider;
    this.monarchyProvider = monarchyProvider;
    this.updateUserAccountDataTaskProvider = updateUserAccountDataTaskProvider;
    this.accountDataDataSourceProvider = accountDataDataSourceProvider;
    this.widgetFactoryProvider = widgetFactoryProvider;
  }

  @Override
  public IntegrationManager get() {
    // All five reads happen on every call and nothing is cached, so two get calls produce two
    // distinct IntegrationManager objects.
    return newInstance(matrixConfigurationProvider.get(), monarchyProvider.get(), updateUserAccountDataTaskProvider.get(), accountDataDataSourceProvider.get(), widgetFactoryProvider.get());
  }

  public static IntegrationManager_Factory create(
      Provider<MatrixConfiguration> matrixConfigurationProvider, Provider<Monarchy> monarchyProvider,
      Provider<UpdateUserAccountDataTask> updateUserAccountDataTaskProvider,
      Provider<UserAccountDataDataSource> accountDataDataSourceProvider,
      Provider<WidgetFactory> widgetFactoryProvider) {
    return new IntegrationManager_Factory(matrixConfigurationProvider, monarchyProvider, updateUserAccountDataTaskProvider, accountDataDataSourceProvider, widgetFactoryProvider);
  }

  public static IntegrationManager newInstance(MatrixConfiguration matrixConfiguration,
      Monarchy monarchy, UpdateUserAccountDataTask updateUserAccountDataTask,
      UserAccountDataDataSource accountDataDataSource, WidgetFactory widgetFactory) {
    // Argument order follows the IntegrationManager constructor. Because the five types differ,
    // swapping two arguments fails to compile instead of passing silently.
    return new IntegrationManager(matrixConfiguration, monarchy, updateUserAccountDataTask, accountDataDataSource, widgetFactory);
  }
}
