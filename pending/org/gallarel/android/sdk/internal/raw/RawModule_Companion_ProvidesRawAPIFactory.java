/*
 * Supplies a RawAPI by delegating to RawModule.Companion.providesRawAPI, given an OkHttpClient and
 * a RetrofitFactory. The client provider is not read directly. It is wrapped in a Lazy, so the
 * client is resolved only if the module method asks for it. The RetrofitFactory is fetched eagerly
 * on each get().
 */
package org.gallarel.android.sdk.internal.raw;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RawModule_Companion_ProvidesRawAPIFactory implements Factory<RawAPI> {
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<RetrofitFactory> retrofitFactoryProvider;

    public RawModule_Companion_ProvidesRawAPIFactory(Provider<OkHttpClient> okHttpClientProvider,
            Provider<RetrofitFactory> retrofitFactoryProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitFactoryProvider = retrofitFactoryProvider;
    }

    @Override
    public RawAPI get() {
        // DoubleCheck.lazy returns a Lazy that calls the provider at most once and caches the
        // value. Because a new Lazy is made per get() call, that caching lasts only for one
        // RawAPI.
        return providesRawAPI(DoubleCheck.lazy(okHttpClientProvider), retrofitFactoryProvider.get());
    }

    public static RawModule_Companion_ProvidesRawAPIFactory create(
            Provider<OkHttpClient> okHttpClientProvider,
            Provider<RetrofitFactory> retrofitFactoryProvider) {
        return new RawModule_Companion_ProvidesRawAPIFactory(okHttpClientProvider, retrofitFactoryProvider);
    }

    /**
     * A null result from the module method causes checkNotNullFromProvides to throw a
     * NullPointerException right away instead of returning null.
     */
    public static RawAPI providesRawAPI(Lazy<OkHttpClient> okHttpClient,
            RetrofitFactory retrofitFactory) {
        return Preconditions.checkNotNullFromProvides(RawModule.Companion.providesRawAPI(okHttpClient, retrofitFactory));
    }
}
