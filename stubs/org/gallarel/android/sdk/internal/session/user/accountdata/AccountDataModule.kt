// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.user.accountdata

import retrofit2.Retrofit

internal object AccountDataModule {
    @JvmStatic
    fun providesAccountDataAPI(retrofit: Retrofit): AccountDataAPI = retrofit.create(AccountDataAPI::class.java)
}
