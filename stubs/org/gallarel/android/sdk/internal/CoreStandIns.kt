// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal

import javax.inject.Inject
import org.gallarel.android.sdk.internal.auth.SessionParamsStore
import org.gallarel.android.sdk.internal.di.MatrixComponent

internal class SessionManager @Inject constructor(matrixComponent: MatrixComponent, sessionParamsStore: SessionParamsStore)
