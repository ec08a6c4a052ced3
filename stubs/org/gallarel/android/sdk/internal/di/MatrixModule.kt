// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.di

import android.content.Context
import android.content.res.Resources
import org.gallarel.olm.OlmManager

internal object MatrixModule {
    @JvmStatic
    fun providesResources(context: Context): Resources = context.resources

    @JvmStatic
    fun providesOlmManager() = OlmManager()
}
