// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.auth.login

import dagger.Lazy
import javax.inject.Inject
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.internal.auth.SessionCreator
import org.gallarel.android.sdk.internal.network.RetrofitFactory

internal interface DirectLoginTask

internal class DefaultDirectLoginTask @Inject constructor(
        okHttpClient: Lazy<OkHttpClient>,
        retrofitFactory: RetrofitFactory,
        sessionCreator: SessionCreator
) : DirectLoginTask

internal class DefaultQrLoginTokenTask @Inject constructor(
        okHttpClient: Lazy<OkHttpClient>,
        retrofitFactory: RetrofitFactory,
        sessionCreator: SessionCreator
) : QrLoginTokenTask
