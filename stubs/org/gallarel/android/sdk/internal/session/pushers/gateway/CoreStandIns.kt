// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.pushers.gateway

import javax.inject.Inject
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.internal.network.RetrofitFactory

internal class DefaultPushGatewayNotifyTask @Inject constructor(
        retrofitFactory: RetrofitFactory,
        unauthenticatedOkHttpClient: OkHttpClient
)
