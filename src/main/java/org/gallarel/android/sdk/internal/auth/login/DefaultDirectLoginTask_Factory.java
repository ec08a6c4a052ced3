/*
 * Assembles DefaultDirectLoginTask objects for Dagger from three providers: an OkHttpClient, a
 * RetrofitFactory and a SessionCreator. The RetrofitFactory and SessionCreator are resolved
 * immediately on each get(). The OkHttpClient is passed as a dagger.Lazy, so the client is
 * obtained only when the task first asks for it.
 */
package org.gallarel.android.sdk.internal.auth.login;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.auth.SessionCreator;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class DefaultDirectLoginTask_Factory implements Factory<DefaultDirectLoginTask> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<SessionCreator> sessionCreatorProvider;

  public DefaultDirectLoginTask_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider, Provider<SessionCreator> sessionCreatorProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.sessionCreatorProvider = sessionCreatorProvider;
  }

  @Override
  public DefaultDirectLoginTask get() {
    // DoubleCheck.lazy wraps the provider in a Lazy that calls okHttpClientProvider.get() at most
    // once, on its first get(), and returns the cached client afterwards. The other two providers
    // are resolved right away, in argument order.
    return newInstance(DoubleCheck.lazy(okHttpClientProvider),
         retrofitFactoryProvider.get(),
         sessionCreatorProvider.get());
  }

  public static DefaultDirectLoginTask_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider, Provider<SessionCreator> sessionCreatorProvider) {
    return new DefaultDirectLoginTask_Factory(okHttpClientProvider, retrofitFactoryProvider, sessionCreatorProvider);
  }

  /**
   * Takes the client already wrapped as a Lazy, so callers outside Dagger must supply a
   * dagger.Lazy rather than a plain OkHttpClient.
   */
  public static DefaultDirectLoginTask newInstance(dagger.Lazy<OkHttpClient> okHttpClient,
      RetrofitFactory retrofitFactory, SessionCreator sessionCreator) {
    return new DefaultDirectLoginTask(okHttpClient, retrofitFactory, sessionCreator);
  }
}
