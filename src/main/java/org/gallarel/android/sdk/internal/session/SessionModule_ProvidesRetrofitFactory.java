/*
 * Creates the session's Retrofit instance from an OkHttpClient, the SessionParams and a
 * RetrofitFactory by delegating to SessionModule.providesRetrofit. SessionParams and
 * RetrofitFactory are fetched at once. The client is wrapped in a Lazy, so it is not resolved
 * until SessionModule calls its get(). A null Retrofit from SessionModule throws.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class SessionModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SessionParams> sessionParamsProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public SessionModule_ProvidesRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<SessionParams> sessionParamsProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.sessionParamsProvider = sessionParamsProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // DoubleCheck.lazy resolves the client at most once per Lazy and caches it. Each get() makes a
    // fresh Lazy, so separate Retrofit instances do not share that cache.
    return providesRetrofit(DoubleCheck.lazy(okHttpClientProvider), sessionParamsProvider.get(), retrofitFactoryProvider.get());
  }

  public static SessionModule_ProvidesRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<SessionParams> sessionParamsProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new SessionModule_ProvidesRetrofitFactory(okHttpClientProvider, sessionParamsProvider, retrofitFactoryProvider);
  }

  public static Retrofit providesRetrofit(Lazy<OkHttpClient> okHttpClientLazy,
      SessionParams sessionParams, RetrofitFactory retrofitFactory) {
    return Preconditions.checkNotNullFromProvides(SessionModule.providesRetrofit(okHttpClientLazy, sessionParams, retrofitFactory));
  }
}
