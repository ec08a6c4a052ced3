// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.di

import org.gallarel.android.sdk.internal.session.TestInterceptor
import org.gallarel.android.sdk.internal.util.BackgroundDetectionObserver

internal object NoOpTestModule {
    @JvmStatic
    fun providesBackgroundDetectionObserver(): BackgroundDetectionObserver = object : BackgroundDetectionObserver {}

    @JvmStatic
    fun providesTestInterceptor(): TestInterceptor? = null
}
