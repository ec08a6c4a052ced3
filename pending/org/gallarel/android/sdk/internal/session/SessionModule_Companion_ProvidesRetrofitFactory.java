/*
 * Builds the Retrofit instance for session API calls from three inputs: the OkHttpClient, the
 * SessionParams and a RetrofitFactory. SessionParams and RetrofitFactory are fetched at once on
 * each get. The client is handed over as a Lazy, so SessionModule.Companion controls when, or
 * whether, the client is resolved.
 */
package org.gallarel.android.sdk.internal.session;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.api.auth.data.SessionParams;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import retrofit2.Retrofit;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import dagger.Lazy;

public final class SessionModule_Companion_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SessionParams> sessionParamsProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  public SessionModule_Companion_ProvidesRetrofitFactory(
      Provider<OkHttpClient> okHttpClientProvider, Provider<SessionParams> sessionParamsProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.sessionParamsProvider = sessionParamsProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // DoubleCheck.lazy wraps the provider instead of calling get on it, so no OkHttpClient is
    // built while Retrofit itself is being created.
    return providesRetrofit(DoubleCheck.lazy(okHttpClientProvider), sessionParamsProvider.get(), retrofitFactoryProvider.get());
  }

  public static SessionModule_Companion_ProvidesRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<SessionParams> sessionParamsProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider) {
    return new SessionModule_Companion_ProvidesRetrofitFactory(okHttpClientProvider, sessionParamsProvider, retrofitFactoryProvider);
  }

  /**
   * Takes Lazy<OkHttpClient> rather than a client. A direct caller must wrap its client source the
   * same way to keep the deferred construction.
   */
  public static Retrofit providesRetrofit(Lazy<OkHttpClient> okHttpClient,
      SessionParams sessionParams, RetrofitFactory retrofitFactory) {
    return Preconditions.checkNotNullFromProvides(SessionModule.Companion.providesRetrofit(okHttpClient, sessionParams, retrofitFactory));
  }
}
