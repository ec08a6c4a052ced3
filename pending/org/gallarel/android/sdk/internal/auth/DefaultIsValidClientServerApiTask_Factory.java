/*
 * Builds a DefaultIsValidClientServerApiTask from an HTTP client source and a RetrofitFactory.
 * get() reads the RetrofitFactory with get() but gives the client source to c_2.a. The task
 * receives that call's nf.a_2<OkHttpClient> result, the same pattern
 * DefaultAuthenticationService_Factory uses.
 */
package org.gallarel.android.sdk.internal.auth;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import xg.a_2;

import zf.c_2;
import zf.d_2;

public final class DefaultIsValidClientServerApiTask_Factory implements d_2<DefaultIsValidClientServerApiTask> {
    /**
     * Only ever passed whole to c_2.a; its get() is not called in this file.
     */
    private final a_2<OkHttpClient> okHttpClientProvider;

    private final a_2<RetrofitFactory> retrofitFactoryProvider;

    public DefaultIsValidClientServerApiTask_Factory(a_2<OkHttpClient> okHttpClientProvider,
            a_2<RetrofitFactory> retrofitFactoryProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.retrofitFactoryProvider = retrofitFactoryProvider;
    }

    @Override
    public DefaultIsValidClientServerApiTask get() {
        return newInstance(c_2.a(okHttpClientProvider), retrofitFactoryProvider.get());
    }

    public static DefaultIsValidClientServerApiTask_Factory create(
            a_2<OkHttpClient> okHttpClientProvider, a_2<RetrofitFactory> retrofitFactoryProvider) {
        return new DefaultIsValidClientServerApiTask_Factory(okHttpClientProvider, retrofitFactoryProvider);
    }

    /**
     * Always constructs a new task from exactly the two given values.
     */
    public static DefaultIsValidClientServerApiTask newInstance(nf.a_2<OkHttpClient> okHttpClient,
            RetrofitFactory retrofitFactory) {
        return new DefaultIsValidClientServerApiTask(okHttpClient, retrofitFactory);
    }
}
