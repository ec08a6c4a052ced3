// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.pushers

import retrofit2.Retrofit

internal object PushersModule {
    @JvmStatic
    fun providesPushRulesApi(retrofit: Retrofit): PushRulesApi = retrofit.create(PushRulesApi::class.java)

    @JvmStatic
    fun providesPushersAPI(retrofit: Retrofit): PushersAPI = retrofit.create(PushersAPI::class.java)
}
