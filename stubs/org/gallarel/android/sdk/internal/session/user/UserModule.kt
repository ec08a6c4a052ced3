// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.user

import retrofit2.Retrofit

internal object UserModule {
    @JvmStatic
    fun providesSearchUserAPI(retrofit: Retrofit): SearchUserAPI = retrofit.create(SearchUserAPI::class.java)
}
