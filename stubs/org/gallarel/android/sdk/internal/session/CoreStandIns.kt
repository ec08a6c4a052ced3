// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session

import javax.inject.Inject
import okhttp3.Interceptor

internal interface EventInsertLiveProcessor
internal interface TestInterceptor : Interceptor
internal class SessionListeners @Inject constructor()
internal class SessionState @Inject constructor()
internal class StreamEventsManager @Inject constructor()
