/*
 * Creates DefaultPushGatewayNotifyTask objects from a RetrofitFactory and an OkHttpClient. The
 * instance path, get(), pulls both values from their providers on each call and passes them to
 * newInstance, so nothing is cached between calls. The static create and newInstance build the
 * factory or the task directly.
 */
package org.gallarel.android.sdk.internal.session.pushers.gateway;

import okhttp3.OkHttpClient;

import org.gallarel.android.sdk.internal.network.RetrofitFactory;

import xg.a_2;

import zf.d_2;

public final class DefaultPushGatewayNotifyTask_Factory implements d_2<DefaultPushGatewayNotifyTask> {
  private final a_2<RetrofitFactory> retrofitFactoryProvider;

  private final a_2<OkHttpClient> unauthenticatedOkHttpClientProvider;

  public DefaultPushGatewayNotifyTask_Factory(a_2<RetrofitFactory> retrofitFactoryProvider,
      a_2<OkHttpClient> unauthenticatedOkHttpClientProvider) {
    this.retrofitFactoryProvider = retrofitFactoryProvider;
    this.unauthenticatedOkHttpClientProvider = unauthenticatedOkHttpClientProvider;
  }

  @Override
  public DefaultPushGatewayNotifyTask get() {
    return newInstance(retrofitFactoryProvider.get(), unauthenticatedOkHttpClientProvider.get());
  }

  public static DefaultPushGatewayNotifyTask_Factory create(
      a_2<RetrofitFactory> retrofitFactoryProvider,
      a_2<OkHttpClient> unauthenticatedOkHttpClientProvider) {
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
