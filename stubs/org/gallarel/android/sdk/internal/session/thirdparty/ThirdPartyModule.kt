// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.thirdparty

import retrofit2.Retrofit

internal object ThirdPartyModule {
    @JvmStatic
    fun providesThirdPartyAPI(retrofit: Retrofit): ThirdPartyAPI = retrofit.create(ThirdPartyAPI::class.java)
}
