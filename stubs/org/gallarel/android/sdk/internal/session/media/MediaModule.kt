// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.media

import retrofit2.Retrofit

internal object MediaModule {
    @JvmStatic
    fun providesMediaAPI(retrofit: Retrofit): MediaAPI = retrofit.create(MediaAPI::class.java)
}
