/*
 * Creates DefaultPushGatewayNotifyTask objects from a RetrofitFactory and an OkHttpClient. The
 * instance path, get(), pulls both values from their providers on each call and passes them to
 * newInstance, so nothing is cached between calls. The static create and newInstance build the
 * factory or the task directly.
 */
package org.gallarel.android.sdk.internal.session.pushers.gateway;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class DefaultPushGatewayNotifyTask_Factory implements Factory<DefaultPushGatewayNotifyTask> {
  private final Provider<RetrofitFactory> retrofitFactoryProvider;

  private final Provider<OkHttpClient> unauthenticatedOkHttpClientProvider;

  public DefaultPushGatewayNotifyTask_Factory(Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<OkHttpClient> unauthenticatedOkHttpClientProvider) {
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.unauthenticatedOkHttpClientProvider = unauthenticatedOkHttpClientProvider;
  }

  @Override
  public DefaultPushGatewayNotifyTask get() {
    return newInstance(retrofitFactoryProvider.get(), unauthenticatedOkHttpClientProvider.get());
  }

  public static DefaultPushGatewayNotifyTask_Factory create(
      Provider<RetrofitFactory> retrofitFactoryProvider,
      Provider<OkHttpClient> unauthenticatedOkHttpClientProvider) {
    return new DefaultPushGatewayNotifyTask_Factory(retrofitFactoryProvider, unauthenticatedOkHttpClientProvider);
  }

  /**
   * Argument order follows the task constructor: the RetrofitFactory comes first, then the client
   * read from unauthenticatedOkHttpClientProvider.
   */
  public static DefaultPushGatewayNotifyTask newInstance(RetrofitFactory retrofitFactory,
      OkHttpClient unauthenticatedOkHttpClient) {
    return new DefaultPushGatewayNotifyTask(retrofitFactory, unauthenticatedOkHttpClient);
  }
}
