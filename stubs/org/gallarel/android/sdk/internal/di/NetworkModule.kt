// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.di

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.squareup.moshi.Moshi
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.internal.network.ApiInterceptor
import org.gallarel.android.sdk.internal.network.TimeOutInterceptor
import org.gallarel.android.sdk.internal.network.UserAgentInterceptor
import org.gallarel.android.sdk.internal.network.interceptors.CurlLoggingInterceptor

internal object NetworkModule {
    @JvmStatic
    fun providesHttpLoggingInterceptor() = HttpLoggingInterceptor()

    @JvmStatic
    fun providesStethoInterceptor() = StethoInterceptor()

    @JvmStatic
    fun providesCurlLoggingInterceptor() = CurlLoggingInterceptor()

    @JvmStatic
    fun providesOkHttpClient(
            matrixConfiguration: MatrixConfiguration,
            stethoInterceptor: StethoInterceptor,
            timeOutInterceptor: TimeOutInterceptor,
            userAgentInterceptor: UserAgentInterceptor,
            httpLoggingInterceptor: HttpLoggingInterceptor,
            curlLoggingInterceptor: CurlLoggingInterceptor,
            apiInterceptor: ApiInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
            .addNetworkInterceptor(stethoInterceptor)
            .addInterceptor(timeOutInterceptor)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(httpLoggingInterceptor)
            .addInterceptor(curlLoggingInterceptor)
            .addInterceptor(apiInterceptor)
            .build()

    @JvmStatic
    fun providesMoshi(): Moshi = MoshiProvider.providesMoshi()
}
