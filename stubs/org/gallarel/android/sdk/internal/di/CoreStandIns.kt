// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.di

import android.content.Context
import javax.inject.Inject
import javax.inject.Qualifier
import kotlinx.coroutines.CoroutineScope
import org.gallarel.android.sdk.api.MatrixCoroutineDispatchers

internal interface MatrixComponent

internal class WorkManagerProvider @Inject constructor(
        context: Context,
        sessionId: String,
        coroutineDispatchers: MatrixCoroutineDispatchers,
        sessionScope: CoroutineScope
)

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class CryptoDatabase

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class SessionDatabase

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
internal annotation class UserId
