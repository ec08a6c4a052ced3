/*
 * Builds a DefaultIsValidClientServerApiTask from an HTTP client source and a RetrofitFactory.
 * get() reads the RetrofitFactory with get() but gives the client source to DoubleCheck.lazy. The task
 * receives that call's dagger.Lazy<OkHttpClient> result, the same pattern
 * DefaultAuthenticationService_Factory uses.
 */
package org.gallarel.android.sdk.internal.auth;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class DefaultIsValidClientServerApiTask_Factory implements Factory<DefaultIsValidClientServerApiTask> {
    /**
     * Only ever passed whole to DoubleCheck.lazy; its get() is not called in this file.
     */
    private final Provider<OkHttpClient> okHttpClientProvider;

    private final Provider<RetrofitFactory> retrofitFactoryProvider;

    public DefaultIsValidClientServerApiTask_Factory(Provider<OkHttpClient> okHttpClientProvider,
            Provider<RetrofitFactory> retrofitFactoryProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitFactoryProvider = retrofitFactoryProvider;
    }

    @Override
    public DefaultIsValidClientServerApiTask get() {
        return newInstance(DoubleCheck.lazy(okHttpClientProvider), retrofitFactoryProvider.get());
    }

    public static DefaultIsValidClientServerApiTask_Factory create(
            Provider<OkHttpClient> okHttpClientProvider, Provider<RetrofitFactory> retrofitFactoryProvider) {
        return new DefaultIsValidClientServerApiTask_Factory(okHttpClientProvider, retrofitFactoryProvider);
    }

    /**
     * Always constructs a new task from exactly the two given values.
     */
    public static DefaultIsValidClientServerApiTask newInstance(dagger.Lazy<OkHttpClient> okHttpClient,
            RetrofitFactory retrofitFactory) {
        return new DefaultIsValidClientServerApiTask(okHttpClient, retrofitFactory);
    }
}
