/*
 * Supplies a RawAPI by calling the static RawModule.providesRawAPI with an OkHttpClient and a
 * RetrofitFactory. The RetrofitFactory is fetched at once. The client provider is wrapped in a
 * Lazy, so the client is resolved only if the module method asks for it.
 */
package org.gallarel.android.sdk.internal.raw;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_ProvidesRawAPIFactory implements Factory<RawAPI> {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<RetrofitFactory> retrofitFactoryProvider;

    public RawModule_ProvidesRawAPIFactory(Provider<OkHttpClient> okHttpClientProvider,
            Provider<RetrofitFactory> retrofitFactoryProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitFactoryProvider = retrofitFactoryProvider;
    }

    @Override
    public RawAPI get() {
        // DoubleCheck.lazy calls the provider once, on the first get(), and caches the result. A
        // new wrapper is made for every factory call, so the cache lasts only for that single
        // RawAPI.
        return providesRawAPI(DoubleCheck.lazy(okHttpClientProvider), retrofitFactoryProvider.get());
    }

    public static RawModule_ProvidesRawAPIFactory create(Provider<OkHttpClient> okHttpClientProvider,
            Provider<RetrofitFactory> retrofitFactoryProvider) {
        return new RawModule_ProvidesRawAPIFactory(okHttpClientProvider, retrofitFactoryProvider);
    }

    /**
     * Static so the same module call can be used without a factory. checkNotNullFromProvides turns
     * a null result into an immediate NullPointerException.
     */
    public static RawAPI providesRawAPI(Lazy<OkHttpClient> okHttpClient,
            RetrofitFactory retrofitFactory) {
        return Preconditions.checkNotNullFromProvides(RawModule.providesRawAPI(okHttpClient, retrofitFactory));
    }
}
