// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.account

import retrofit2.Retrofit

internal object AccountModule {
    @JvmStatic
    fun providesAccountAPI(retrofit: Retrofit): AccountAPI = retrofit.create(AccountAPI::class.java)
}
