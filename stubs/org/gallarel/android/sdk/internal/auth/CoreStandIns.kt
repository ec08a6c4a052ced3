// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.auth

import com.zhuinden.monarchy.Monarchy
import dagger.Lazy
import javax.inject.Inject
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.internal.SessionManager
import org.gallarel.android.sdk.internal.auth.login.DirectLoginTask
import org.gallarel.android.sdk.internal.auth.login.QrLoginTokenTask
import org.gallarel.android.sdk.internal.network.RetrofitFactory
import org.gallarel.android.sdk.internal.wellknown.GetWellknownTask

internal interface IsValidClientServerApiTask
internal interface PendingSessionStore
internal interface SessionCreator
internal interface SessionParamsCreator
internal interface SessionParamsStore

/**
 * Each class in this file only accepts its constructor arguments, keeps none of them and has no
 * methods, unlike the SDK's authentication, session and login classes, which do that work.
 */
internal class DefaultAuthenticationService @Inject constructor(
        okHttpClient: Lazy<OkHttpClient>,
        retrofitFactory: RetrofitFactory,
        sessionParamsStore: SessionParamsStore,
        sessionManager: SessionManager,
        sessionCreator: SessionCreator,
        pendingSessionStore: PendingSessionStore,
        getWellknownTask: GetWellknownTask,
        directLoginTask: DirectLoginTask,
        qrLoginTokenTask: QrLoginTokenTask
)

internal class DefaultHomeServerHistoryService @Inject constructor(monarchy: Monarchy)

internal class DefaultIsValidClientServerApiTask @Inject constructor(
        okHttpClient: Lazy<OkHttpClient>,
        retrofitFactory: RetrofitFactory
) : IsValidClientServerApiTask

internal class DefaultSessionCreator @Inject constructor(
        sessionParamsStore: SessionParamsStore,
        sessionManager: SessionManager,
        pendingSessionStore: PendingSessionStore,
        sessionParamsCreator: SessionParamsCreator
) : SessionCreator

internal class DefaultSessionParamsCreator @Inject constructor(
        isValidClientServerApiTask: IsValidClientServerApiTask
) : SessionParamsCreator
