/*
 * Assembles DefaultQrLoginTokenTask objects for Dagger from providers of an OkHttpClient, a
 * RetrofitFactory and a SessionCreator. On each get(), the RetrofitFactory and SessionCreator are
 * resolved at once. The OkHttpClient is deferred behind a dagger.Lazy, so building the task does
 * not resolve the client.
 */
package org.gallarel.android.sdk.internal.auth.login;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.auth.SessionCreator;
import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

public final class DefaultQrLoginTokenTask_Factory implements Factory<DefaultQrLoginTokenTask> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<SessionCreator> sessionCreatorProvider;

  public DefaultQrLoginTokenTask_Factory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider, Provider<SessionCreator> sessionCreatorProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.sessionCreatorProvider = sessionCreatorProvider;
  }

  @Override
  public DefaultQrLoginTokenTask get() {
    // The Lazy made by DoubleCheck.lazy calls okHttpClientProvider.get() only on its first get()
    // and then keeps returning that same client. The RetrofitFactory and SessionCreator are
    // resolved now, left to right.
    return newInstance(DoubleCheck.lazy(okHttpClientProvider),
         retrofitFactoryProvider.get(),
         sessionCreatorProvider.get());
  }

  public static DefaultQrLoginTokenTask_Factory create(Provider<OkHttpClient> okHttpClientProvider,
      Provider<RetrofitFactory> retrofitFactoryProvider, Provider<SessionCreator> sessionCreatorProvider) {
    return new DefaultQrLoginTokenTask_Factory(okHttpClientProvider, retrofitFactoryProvider, sessionCreatorProvider);
  }

  /**
   * Requires a dagger.Lazy for the client, so direct callers must wrap an OkHttpClient themselves
   * before building the task.
   */
  public static DefaultQrLoginTokenTask newInstance(dagger.Lazy<OkHttpClient> okHttpClient,
      RetrofitFactory retrofitFactory, SessionCreator sessionCreator) {
    return new DefaultQrLoginTokenTask(okHttpClient, retrofitFactory, sessionCreator);
  }
}
