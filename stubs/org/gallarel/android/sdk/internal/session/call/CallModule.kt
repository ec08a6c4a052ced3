// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.call

import retrofit2.Retrofit

internal object CallModule {
    @JvmStatic
    fun providesVoipApi(retrofit: Retrofit): VoipApi = retrofit.create(VoipApi::class.java)
}
