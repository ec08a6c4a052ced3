// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session

import android.content.Context
import android.os.Build
import com.zhuinden.monarchy.Monarchy
import dagger.Lazy
import io.realm.RealmConfiguration
import java.io.File
import java.security.MessageDigest
import javax.inject.Provider
import okhttp3.OkHttpClient
import org.gallarel.android.sdk.api.MatrixConfiguration
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.internal.database.SessionRealmConfigurationFactory
import org.gallarel.android.sdk.internal.network.FallbackNetworkCallbackStrategy
import org.gallarel.android.sdk.internal.network.NetworkCallbackStrategy
import org.gallarel.android.sdk.internal.network.PreferredNetworkCallbackStrategy
import org.gallarel.android.sdk.internal.network.RetrofitFactory
import org.gallarel.android.sdk.internal.network.token.AccessTokenProvider
import org.gallarel.android.sdk.internal.session.download.DownloadProgressInterceptor
import retrofit2.Retrofit

/**
 * Derives session values from SessionParams: the session id is the lowercase hex MD5 of
 * "userId|deviceId" (always 32 characters), and the user's folder under filesDir is named by the
 * MD5 of the user id alone. The client providers copy the given client and add only the test
 * interceptor when one is given, or the download progress interceptor, so the token provider,
 * session id, configuration and connection config they take are ignored here.
 */
internal object SessionModule {
    private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    @JvmStatic
    fun providesHomeServerConnectionConfig(sessionParams: SessionParams) = sessionParams.homeServerConnectionConfig

    @JvmStatic
    fun providesCredentials(sessionParams: SessionParams) = sessionParams.credentials

    @JvmStatic
    fun providesUserId(credentials: Credentials) = credentials.userId

    @JvmStatic
    fun providesDeviceId(credentials: Credentials) = credentials.deviceId

    @JvmStatic
    fun providesSessionId(credentials: Credentials) = md5("${credentials.userId}|${credentials.deviceId}")

    @JvmStatic
    fun providesUserMd5(userId: String) = md5(userId)

    @JvmStatic
    fun providesFilesDir(userMd5: String, sessionId: String, context: Context) = File(context.filesDir, userMd5)

    @JvmStatic
    fun providesDownloadsCacheDir(sessionId: String, cacheFile: File) = File(cacheFile, "downloads/$sessionId")

    @JvmStatic
    fun providesRealmConfiguration(realmConfigurationFactory: SessionRealmConfigurationFactory): RealmConfiguration =
            realmConfigurationFactory.create()

    @JvmStatic
    fun providesMonarchy(realmConfiguration: RealmConfiguration) = Monarchy(realmConfiguration)

    @JvmStatic
    fun providesOkHttpClient(
            okHttpClient: OkHttpClient,
            accessTokenProvider: AccessTokenProvider,
            sessionId: String,
            testInterceptor: TestInterceptor?,
            matrixConfiguration: MatrixConfiguration
    ): OkHttpClient = okHttpClient.newBuilder().apply { testInterceptor?.let { addInterceptor(it) } }.build()

    @JvmStatic
    fun providesOkHttpClientWithCertificate(okHttpClient: OkHttpClient, homeServerConnectionConfig: HomeServerConnectionConfig): OkHttpClient =
            okHttpClient.newBuilder().build()

    @JvmStatic
    fun providesProgressOkHttpClient(
            okHttpClient: OkHttpClient,
            downloadProgressInterceptor: DownloadProgressInterceptor,
            matrixConfiguration: MatrixConfiguration
    ): OkHttpClient = okHttpClient.newBuilder().addNetworkInterceptor(downloadProgressInterceptor).build()

    @JvmStatic
    fun providesRetrofit(okHttpClientLazy: Lazy<OkHttpClient>, sessionParams: SessionParams, retrofitFactory: RetrofitFactory): Retrofit =
            retrofitFactory.create(okHttpClientLazy, sessionParams.homeServerConnectionConfig.homeServerUri.toString())

    @JvmStatic
    fun providesMxCryptoConfig(matrixConfiguration: MatrixConfiguration) = matrixConfiguration.cryptoConfig

    @JvmStatic
    fun providesNetworkCallbackStrategy(
            fallbackNetworkCallbackStrategyProvider: Provider<FallbackNetworkCallbackStrategy>,
            preferredNetworkCallbackStrategyProvider: Provider<PreferredNetworkCallbackStrategy>
    ): NetworkCallbackStrategy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        preferredNetworkCallbackStrategyProvider.get()
    } else {
        fallbackNetworkCallbackStrategyProvider.get()
    }
}
