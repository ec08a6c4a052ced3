// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.integrationmanager

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.internal.session.user.accountdata.UpdateUserAccountDataTask
import org.gallarel.android.sdk.internal.session.user.accountdata.UserAccountDataDataSource
import org.gallarel.android.sdk.internal.session.widgets.helper.WidgetFactory

internal class DefaultIntegrationManagerService @Inject constructor(integrationManager: IntegrationManager)

internal class IntegrationManager @Inject constructor(
        matrixConfiguration: MatrixConfiguration,
        monarchy: Monarchy,
        updateUserAccountDataTask: UpdateUserAccountDataTask,
        accountDataDataSource: UserAccountDataDataSource,
        widgetFactory: WidgetFactory
)

internal class IntegrationManagerConfigExtractor @Inject constructor()
