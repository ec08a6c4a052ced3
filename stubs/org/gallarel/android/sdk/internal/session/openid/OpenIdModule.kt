// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.openid

import retrofit2.Retrofit

internal object OpenIdModule {
    @JvmStatic
    fun providesOpenIdAPI(retrofit: Retrofit): OpenIdAPI = retrofit.create(OpenIdAPI::class.java)
}
