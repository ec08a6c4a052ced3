// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.network

import dagger.Lazy
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit

internal class ApiInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain) = chain.proceed(chain.request())
}

internal class FallbackNetworkCallbackStrategy : NetworkCallbackStrategy
internal interface GlobalErrorReceiver
internal interface NetworkCallbackStrategy
internal class PreferredNetworkCallbackStrategy : NetworkCallbackStrategy

internal class RetrofitFactory {
    fun create(okHttpClient: Lazy<OkHttpClient>, baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .callFactory { okHttpClient.get().newCall(it) }
            .build()
}

internal class TimeOutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain) = chain.proceed(chain.request())
}

internal class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain) = chain.proceed(chain.request())
}
